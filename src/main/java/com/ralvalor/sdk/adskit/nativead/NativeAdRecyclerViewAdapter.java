package com.ralvalor.sdk.adskit.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * <p>
 * Adapter wrapping the adapter you pass to it.
 * Every call is forwarded to the original adapter; no ads are injected.
 * </p>
 */
public class NativeAdRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter originalAdapter;
    private final RecyclerView.AdapterDataObserver maxAdapterDataObserver;

    private NativeAdRecyclerViewAdapter(@NonNull RecyclerView.Adapter originalAdapter) {
        // Rejects a null adapter. The constructor is private, so instances come only from
        // Builder.build().
        Precondition.checkNotNull(originalAdapter);
        this.originalAdapter = originalAdapter;
        // One observer instance is kept so the exact same object can be unregistered and
        // registered again in setHasStableIds.
        this.maxAdapterDataObserver = createAdapterDataObserver();
        originalAdapter.registerAdapterDataObserver(maxAdapterDataObserver);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The base callback runs first, then the same RecyclerView is handed on to the original
        // adapter.
        super.onAttachedToRecyclerView(recyclerView);
        originalAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        originalAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // The base result is dropped. The original adapter alone decides whether the holder may be
        // recycled.
        super.onFailedToRecycleView(holder);
        return originalAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        originalAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        originalAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        originalAdapter.onViewRecycled(holder);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        setHasStableIdsInternal(hasStableIds);
        // The observer is detached while changing the original adapter's stable ids setting
        originalAdapter.unregisterAdapterDataObserver(maxAdapterDataObserver);
        // RecyclerView refuses to change the stable-ids setting while observers are registered, so
        // this call has to sit between the unregister and the register.
        originalAdapter.setHasStableIds(hasStableIds);
        originalAdapter.registerAdapterDataObserver(maxAdapterDataObserver);
    }

    // Forwards the original adapter's change notifications to this adapter
    private RecyclerView.AdapterDataObserver createAdapterDataObserver() {
        // No items are inserted, so positions and counts are forwarded unchanged.
        return new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full data set change, not as an item move.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        };
    }

    /**
     * Lets setHasStableIds update this adapter's own flag without calling back into the override.
     */
    private void setHasStableIdsInternal(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }


    /**
     * Does nothing.
     */
    public void clearAds() {
    }

    /**
     * Does nothing.
     */
    public void destroy() {
    }

    @Override
    public int getItemCount() {
        return originalAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the original adapter. Both adapters share the stable-ids flag because
        // setHasStableIds sets it on both.
        return originalAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // View types pass through unchanged, so onCreateViewHolder gets types the original adapter
        // knows.
        return originalAdapter.getItemViewType(position);
    }

    /**
     * Does nothing.
     */
    public void loadAds(String adUnitId) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions map one to one because no ad rows are added, e.g. position 3 binds the
        // original item 3.
        originalAdapter.onBindViewHolder(holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return originalAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * <p>
     * Builder for {@link NativeAdRecyclerViewAdapter}.
     * </p>
     * <p>
     * Only the original adapter is kept; every other value is ignored.
     * </p>
     */
    public static class Builder {

        private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> originalAdapter;

        /**
         * Default Builder for {@link NativeAdRecyclerViewAdapter}.
         *
         * @param activity        Hosting the native ad.
         * @param originalAdapter Original adapter to wrap.
         * @param layoutId        Layout of the native ad, ignored.
         */
        public Builder(
                @NonNull final Activity activity,
                @NonNull final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> originalAdapter,
                @LayoutRes final int layoutId) {
            // The activity must be non-null even though it is not stored.
            Precondition.checkNotNull(activity);
            Precondition.checkNotNull(originalAdapter);

            // The layout id is not kept.
            this.originalAdapter = originalAdapter;
        }

        /**
         * Ignored.
         *
         * @param enabled true to inject fake ads
         * @return builder for chained calls.
         */
        public Builder setFakeAds(boolean enabled) {
            // Ignored setters still return this so chained calls keep compiling and running.
            return this;
        }

        /**
         * Ignored.
         *
         * @param titleId Id of the title view.
         * @return builder for chained calls.
         */
        public Builder setTitleId(@IdRes int titleId) {
            return this;
        }

        /**
         * Ignored.
         *
         * @param textId Id of the text view.
         * @return builder for chained calls.
         */
        public Builder setTextId(@IdRes int textId) {
            return this;
        }

        /**
         * Ignored.
         *
         * @param callToActionId Id of the cta button view.
         * @return builder for chained calls.
         */
        public Builder setCallToActionId(@IdRes int callToActionId) {
            return this;
        }

        /**
         * Ignored.
         *
         * @param iconImageId Id of the icon view.
         * @return builder for chained calls.
         */
        public Builder setIconImageId(@IdRes int iconImageId) {
            return this;
        }

        /**
         * Ignored.
         *
         * @param mainImageId Id of the media view.
         * @return builder for chained calls.
         */
        public Builder setMainImageId(@IdRes int mainImageId) {
            return this;
        }

        /**
         * Ignored.
         *
         * @param privacyIconImageId Id of the privacy information icon image view.
         * @return builder for chained calls.
         */
        public Builder setPrivacyInformationIconImageId(@IdRes int privacyIconImageId) {
            return this;
        }

        /**
         * Build the {@link NativeAdRecyclerViewAdapter}.
         *
         * @return a NativeAdRecyclerViewAdapter
         */
        public NativeAdRecyclerViewAdapter build() {
            // Each call builds a new wrapper around the same original adapter.
            return new NativeAdRecyclerViewAdapter(originalAdapter);
        }
    }
}
