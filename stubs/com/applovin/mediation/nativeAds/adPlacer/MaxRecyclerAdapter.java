// Stand-in for AppLovin MAX's MaxRecyclerAdapter: the original adapter's items with native ads
// placed between them.
package com.applovin.mediation.nativeAds.adPlacer;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MaxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AD_VIEW_TYPE = -0xAD;
    private final RecyclerView.Adapter original;
    private final MaxAdPlacer adPlacer;
    private final Activity activity;

    public MaxRecyclerAdapter(MaxAdPlacerSettings settings, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> original, Activity activity) {
        this.original = original;
        this.activity = activity;
        this.adPlacer = new MaxAdPlacer(settings, activity);
    }

    public MaxAdPlacer getAdPlacer() { return adPlacer; }

    public void setListener(MaxAdPlacer.Listener listener) { adPlacer.listener = listener; }

    public void loadAds() {
        adPlacer.loadAds(original.getItemCount());
        notifyDataSetChanged();
    }

    public void destroy() {
        adPlacer.ads.clear();
    }

    @Override
    public int getItemCount() { return original.getItemCount() + adPlacer.ads.size(); }

    @Override
    public int getItemViewType(int position) {
        return adPlacer.isAdPosition(position) ? AD_VIEW_TYPE : original.getItemViewType(adPlacer.originalPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != AD_VIEW_TYPE) return original.onCreateViewHolder(parent, viewType);
        return new RecyclerView.ViewHolder(new MaxNativeAdView(adPlacer.binder, activity)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound at ad positions in this stub, so ad rows keep the binder layout's own
        // content, whereas MAX renders the placed ad into the view.
        if (!adPlacer.isAdPosition(position)) original.onBindViewHolder(holder, adPlacer.originalPosition(position));
    }
}
