package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;

/**
 * Defines a binding to associate a template layout with an ad layout.
 */
@Keep
public class CustomNativeAdViewBinder {

    @LayoutRes
    private int nativeLayout;

    /**
     * The -1 initial values never survive construction, because the constructor always overwrites
     * them with the builder's values. A view id never set on the builder therefore arrives here as
     * 0, not -1.
     */
    @IdRes
    private int titleTextView = -1;

    @IdRes
    private int bodyTextView = -1;

    @IdRes
    private int starRatingContentView = -1;

    @IdRes
    private int advertiserTextView = -1;

    @IdRes
    private int iconImageView = -1;

    @IdRes
    private int mediaContentView = -1;

    @IdRes
    private int optionsContentView = -1;

    @IdRes
    private int callToActionView = -1;

    /**
     * Copies every id from the builder at build time, so later changes to the builder do not
     * affect this binder. The layout comes from the build argument, not from the builder.
     */
    private CustomNativeAdViewBinder(@LayoutRes int nativeLayout, Builder builder) {
        this.nativeLayout = nativeLayout;
        this.titleTextView = builder.titleTextView;
        this.bodyTextView = builder.bodyTextView;
        this.starRatingContentView = builder.starRatingContentView;
        this.advertiserTextView = builder.advertiserTextView;
        this.iconImageView = builder.iconImageView;
        this.mediaContentView = builder.mediaContentView;
        this.optionsContentView = builder.optionsContentView;
        this.callToActionView = builder.callToActionView;
    }

    public int getNativeLayout() {
        return nativeLayout;
    }

    /**
     * Returns 0 if setTitleTextView was never called. The other view getters behave the same for
     * their setters.
     */
    public int getTitleTextView() {
        return titleTextView;
    }

    public int getBodyTextView() {
        return bodyTextView;
    }

    public int getStarRatingContentView() {
        return starRatingContentView;
    }

    public int getAdvertiserTextView() {
        return advertiserTextView;
    }

    public int getIconImageView() {
        return iconImageView;
    }

    public int getMediaContentView() {
        return mediaContentView;
    }

    public int getOptionsContentView() {
        return optionsContentView;
    }

    public int getCallToActionView() {
        return callToActionView;
    }

    /**
     * A builder for {@link CustomNativeAdViewBinder} objects.
     */
    public static class Builder {

        /**
         * Builder fields start at 0, the int default. Any id not set before build is passed on as
         * 0.
         */
        @IdRes
        private int titleTextView;

        @IdRes
        private int bodyTextView;

        @IdRes
        private int starRatingContentView;

        @IdRes
        private int advertiserTextView;

        @IdRes
        private int iconImageView;

        @IdRes
        private int mediaContentView;

        @IdRes
        private int optionsContentView;

        @IdRes
        private int callToActionView;

        /**
         * Sets the ViewIds for titleTextView.
         *
         * @param titleTextView the titleTextView ViewIds to set.
         * @return This builder for chaining.
         * @see #titleTextView
         */
        public Builder setTitleTextView(@IdRes int titleTextView) {
            // Any int is accepted without checking. Calling the setter again keeps only the last
            // value, as with every setter here.
            this.titleTextView = titleTextView;
            return this;
        }

        /**
         * Sets the ViewIds for bodyTextView.
         *
         * @param bodyTextView the bodyTextView ViewIds to set.
         * @return This builder for chaining.
         * @see #bodyTextView
         */
        public Builder setBodyTextView(@IdRes int bodyTextView) {
            this.bodyTextView = bodyTextView;
            return this;
        }

        /**
         * Sets the ViewIds for starRatingContentView.
         *
         * @param starRatingContentView the starRatingContentView ViewIds to set.
         * @return This builder for chaining.
         * @see #starRatingContentView
         */
        public Builder setStarRatingContentView(@IdRes int starRatingContentView) {
            this.starRatingContentView = starRatingContentView;
            return this;
        }

        /**
         * Sets the ViewIds for advertiserTextView.
         *
         * @param advertiserTextView the advertiserTextView ViewIds to set.
         * @return This builder for chaining.
         * @see #advertiserTextView
         */
        public Builder setAdvertiserTextView(@IdRes int advertiserTextView) {
            this.advertiserTextView = advertiserTextView;
            return this;
        }

        /**
         * Sets the ViewIds for iconImageView.
         *
         * @param iconImageView the iconImageView ViewIds to set.
         * @return This builder for chaining.
         * @see #iconImageView
         */
        public Builder setIconImageView(@IdRes int iconImageView) {
            this.iconImageView = iconImageView;
            return this;
        }

        /**
         * Sets the ViewIds for mediaContentView.
         *
         * @param mediaContentView the mediaContentView ViewIds to set.
         * @return This builder for chaining.
         * @see #mediaContentView
         */
        public Builder setMediaContentView(@IdRes int mediaContentView) {
            this.mediaContentView = mediaContentView;
            return this;
        }

        /**
         * Sets the ViewIds for optionsContentView.
         *
         * @param optionsContentView the optionsContentView ViewIds to set.
         * @return This builder for chaining.
         * @see #optionsContentView
         */
        public Builder setOptionsContentView(@IdRes int optionsContentView) {
            this.optionsContentView = optionsContentView;
            return this;
        }

        /**
         * Sets the ViewIds for callToActionView.
         *
         * @param callToActionView the callToActionView ViewIds to set.
         * @return This builder for chaining.
         * @see #callToActionView
         */
        public Builder setCallToActionView(@IdRes int callToActionView) {
            this.callToActionView = callToActionView;
            return this;
        }

        /**
         * Creates a {@link CustomNativeAdViewBinder}.
         *
         * @param layoutResource The layout to use as a template for the native ad view.
         * @return the {@link CustomNativeAdViewBinder}
         */
        public CustomNativeAdViewBinder build(@LayoutRes int layoutResource) {
            // Each call creates a separate snapshot, so one builder can produce binders for
            // several layouts that share the same view ids.
            return new CustomNativeAdViewBinder(layoutResource, this);
        }
    }
}
