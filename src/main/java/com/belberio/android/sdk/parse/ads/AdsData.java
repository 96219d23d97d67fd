package com.belberio.android.sdk.parse.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Container for ads data such as dismissed ads, ignored... etc.
 */
public class AdsData {

    /**
     * List of dismissed sources API lvl 1
     */
    private static final String DISMISSED_SOURCE_API_1 = "AdsData.dismissedSourceApi1";

    /**
     * List of dismissed sources API lvl 11
     */
    private static final String DISMISSED_SOURCE_API_11 = "AdsData.dismissedSourceApi11";

    /**
     * Name for preference file
     */
    private static final String SHARED_PREFERENCES = "com.belberio.android.sdk.parse.ads.AdsData";

    /**
     * Internal list of dismissed sources
     */
    private List<String> mDismissedSources;
    private Context mContext;

    /**
     * Return the ads data stored in shared preferences
     *
     * @see SharedPreferences
     */
    public static AdsData loadFrom(Context context) {
        // The application context is kept, so the instance never holds on to an activity that
        // created it.
        return new AdsData(context.getApplicationContext());
    }

    /**
     * Use {@link #loadFrom}
     */
    protected AdsData(Context context) {
        mContext = context;
        load(context);
    }

    /**
     * @return the internal list of dismissed sources
     */
    public List<String> getDismissedSources() {
        // This is the live list, not a copy; edits made through it reach storage only when save
        // runs, for example via dismissSource.
        return mDismissedSources;
    }

    public boolean isDismissedSource(String source) {
        return mDismissedSources.contains(source);
    }

    /**
     * Add a new source id to the dismissed sources ids. It will be hidden the next time.
     */
    public void dismissSource(String source) {
        // Duplicates are not checked here; on API 11+ the stored set collapses them.
        mDismissedSources.add(source);
        save();
    }

    /**
     * Load the shared preferences associated with this class.
     */
    @SuppressLint("NewApi")
    protected void load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

        /* API lvl 11 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The string set is read first; the comma-joined value is only a fallback when no set
            // is stored or the device is older than API 11.
            Set<String> sources = preferences.getStringSet(DISMISSED_SOURCE_API_11, null);
            if (sources != null) {
                mDismissedSources = new ArrayList<>();
                mDismissedSources.addAll(sources);
            }
        }

        if (mDismissedSources == null) {
            String sources = preferences.getString(DISMISSED_SOURCE_API_1, null);
            if (sources != null && !sources.isEmpty()) {
                // Example: "a,b" gives ["a", "b"]; an id that itself contains a comma comes back
                // as several entries.
                String[] sourceIds = sources.split(",");
                if (sourceIds.length > 0) {
                    mDismissedSources = new ArrayList<>();
                    mDismissedSources.addAll(Arrays.asList(sourceIds));
                }
            }
        }

        // After load the list is never null, even with nothing stored.
        if (mDismissedSources == null) {
            mDismissedSources = new ArrayList<>();
        }
    }

    /**
     * Save changes into the shared preferences
     */
    @SuppressLint("NewApi")
    protected void save() {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // An empty list writes nothing, so keys already stored are left as they are.
        if (mDismissedSources.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Copying into a HashSet drops duplicates and the list order.
                editor.putStringSet(DISMISSED_SOURCE_API_11, new HashSet<>(mDismissedSources));
            } else {
                // Joined without a trailing comma, e.g. [a, b] gives "a,b", which is the format
                // load splits.
                boolean first = true;
                StringBuilder dismissedSources = new StringBuilder();
                for (String s : mDismissedSources) {
                    if (!first) {
                        dismissedSources.append(",");
                    } else {
                        first = false;
                    }
                    dismissedSources.append(s);
                }
                editor.putString(DISMISSED_SOURCE_API_1, dismissedSources.toString());
            }
        }

        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
