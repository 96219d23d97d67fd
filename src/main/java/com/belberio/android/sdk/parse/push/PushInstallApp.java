/*
 * Opens a store page for an app push. When the push has no url, one is built from the store's base
 * url plus the package name, then PushOpenUrl opens it. The one-argument open takes the store from
 * ParseWrapper and falls back to Google Play when none is set.
 */
package com.belberio.android.sdk.parse.push;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.belberio.android.sdk.parse.ParseWrapper;
import com.belberio.android.sdk.parse.Store;

import org.json.JSONObject;

public class PushInstallApp extends PushOpenUrl {
    private static final String KEY_PACKAGE = "p";

    protected String mPackageName = null;

    public PushInstallApp(JSONObject json) {
        super(json);

        if (!mIsInvalid) {
            mPackageName = json.optString(KEY_PACKAGE);
        }
    }

    public void open(FragmentActivity activity, Store store) {
        if (TextUtils.isEmpty(mPackageName)) {
            throw new IllegalArgumentException("Package name can't be empty");
        }

        if (store == null) {
            throw new IllegalArgumentException("Store can't be null");
        }

        if (TextUtils.isEmpty(mUrl)) {
            // The built url is saved in mUrl, so later calls reuse it even if they pass another
            // store.
            mUrl = store.getBaseUrl() + mPackageName;
        }

        super.open(activity);
    }

    @Override
    public void open(FragmentActivity fragmentActivity) {
        Store store = ParseWrapper.getStore();
        if (store == null) {
            store = Store.GOOGLE_PLAY;
        }

        open(fragmentActivity, store);
    }
}
