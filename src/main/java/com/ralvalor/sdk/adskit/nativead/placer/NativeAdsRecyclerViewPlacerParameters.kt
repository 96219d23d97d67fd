package com.ralvalor.sdk.adskit.nativead.placer

import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.annotation.LayoutRes

/**
 * Defines the placement and view binding parameters for the insertion of native ads
 * into a RecyclerView.
 *
 * @property nativeAdsPlacerCellViewBinder Binder for the layout and view IDs of the native ad view.
 * @property fixedInterval List of specific positions where ads should be inserted.
 * @property repeatingInterval The regular interval for ad insertion.
 * @property adWidthSize Optional width of the ad view, -1 by default.
 * @property adHeightSize Optional height of the ad view, -1 by default.
 */
@Keep
data class NativeAdsRecyclerViewPlacerParameters(
    val nativeAdsPlacerCellViewBinder: NativeAdsPlacerViewBinder,
    val fixedInterval: List<Int>,
    val repeatingInterval: Int,
    val adWidthSize: Int = -1,
    val adHeightSize: Int = -1,
) {
    /**
     * Defines the layout and view IDs within the native ad view layout
     * for the SDK to bind the ad data.
     *
     * @property layoutRes The layout resource ID of the ad view.
     * @property advertiserTextViewId ID of the TextView for the advertiser's name.
     * @property bodyTextViewId ID of the TextView for the ad's body text.
     * @property callToActionButtonId ID of the Button for the call to action.
     * @property iconImageViewId ID of the ImageView for the app icon.
     * @property mediaContentViewGroupId ID of the ViewGroup for the primary media content.
     * @property optionsContentViewGroupId ID of the ViewGroup for ad options.
     * @property starRatingContentViewGroupId ID of the ViewGroup for the star rating.
     * @property titleTextViewId ID of the TextView for the ad's title.
     */
    @Keep
    data class NativeAdsPlacerViewBinder(
        @LayoutRes val layoutRes: Int,
        @IdRes val advertiserTextViewId: Int,
        @IdRes val bodyTextViewId: Int,
        @IdRes val callToActionButtonId: Int,
        @IdRes val iconImageViewId: Int,
        @IdRes val mediaContentViewGroupId: Int,
        @IdRes val optionsContentViewGroupId: Int,
        @IdRes val starRatingContentViewGroupId: Int,
        @IdRes val titleTextViewId: Int,
    ) {
        /**
         * A builder for the [NativeAdsPlacerViewBinder].
         *
         * Provides a fluent API for setting the view IDs; unset IDs stay -1.
         */
        class Builder {
            /**
             * Every view ID starts at -1, and build passes it on unchanged. An ID that was never
             * set therefore reaches the binder as -1, and building does not fail.
             */
            @IdRes
            private var advertiserTextViewId: Int = -1
            @IdRes
            private var bodyTextViewId: Int = -1
            @IdRes
            private var callToActionButtonId: Int = -1
            @IdRes
            private var iconImageViewId: Int = -1
            @IdRes
            private var mediaContentViewGroupId: Int = -1
            @IdRes
            private var optionsContentViewGroupId: Int = -1
            @IdRes
            private var starRatingContentViewGroupId: Int = -1
            @IdRes
            private var titleTextViewId: Int = -1

            /**
             * Each setter returns this builder so calls can chain. Calling the same setter twice
             * keeps only the last ID.
             */
            fun setAdvertiserTextViewId(@IdRes id: Int): Builder {
                advertiserTextViewId = id
                return this
            }

            fun setBodyTextViewId(@IdRes id: Int): Builder {
                bodyTextViewId = id
                return this
            }

            fun setCallToActionButtonId(@IdRes id: Int): Builder {
                callToActionButtonId = id
                return this
            }

            fun setIconImageViewId(@IdRes id: Int): Builder {
                iconImageViewId = id
                return this
            }

            fun setMediaContentViewGroupId(@IdRes id: Int): Builder {
                mediaContentViewGroupId = id
                return this
            }

            fun setOptionsContentViewGroupId(@IdRes id: Int): Builder {
                optionsContentViewGroupId = id
                return this
            }

            /**
             * Setters perform no check on the ID, so any Int, including -1, is accepted as given.
             */
            fun setStarRatingContentViewGroupId(@IdRes id: Int): Builder {
                starRatingContentViewGroupId = id
                return this
            }

            fun setTitleTextViewId(@IdRes id: Int): Builder {
                titleTextViewId = id
                return this
            }

            /**
             * Builds the [NativeAdsPlacerViewBinder] instance.
             *
             * @param layoutRes The layout resource ID of the ad view.
             */
            fun build(@LayoutRes layoutRes: Int): NativeAdsPlacerViewBinder {
                // layoutRes is taken here because the builder holds no field for it. Building does
                // not reset the builder, so a second build from the same state gives an equal
                // binder, and later setter calls affect only binders built after them.
                return NativeAdsPlacerViewBinder(
                    layoutRes = layoutRes,
                    advertiserTextViewId = advertiserTextViewId,
                    bodyTextViewId = bodyTextViewId,
                    callToActionButtonId = callToActionButtonId,
                    iconImageViewId = iconImageViewId,
                    mediaContentViewGroupId = mediaContentViewGroupId,
                    optionsContentViewGroupId = optionsContentViewGroupId,
                    starRatingContentViewGroupId = starRatingContentViewGroupId,
                    titleTextViewId = titleTextViewId,
                )
            }
        }
    }
}
