package ads.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One banner made by the mediation: its view, a load with an optional origin, and destroy.
 */
public interface BannerContainer {
    @NonNull
    View getView();

    void loadAd(@Nullable String origin);

    void destroy();
}
