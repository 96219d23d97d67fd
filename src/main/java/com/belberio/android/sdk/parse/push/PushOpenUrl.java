package com.belberio.android.sdk.parse.push;

import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.belberio.android.sdk.parse.fragments.OpenUrlConfirmationDialogFragment;

import org.json.JSONObject;

public class PushOpenUrl extends PushMessage {
    private static final String KEY_URL = "u";

    protected String mUrl = null;

    public PushOpenUrl(JSONObject json) {
        super(json);

        if (!mIsInvalid) {
            // Optional at parse time ("" when absent); emptiness is only rejected in open.
            mUrl = json.optString(KEY_URL);
        }
    }

    /**
     * Opens the url, asking for confirmation with an
     * {@link OpenUrlConfirmationDialogFragment} when the push has a message.
     *
     * @param fragmentActivity the host activity
     * @throws IllegalArgumentException if the url is empty
     */
    public void open(FragmentActivity fragmentActivity) {
        if (TextUtils.isEmpty(mUrl)) {
            throw new IllegalArgumentException("Can't open an empty url");
        }

        Intent urlIntent = new Intent(Intent.ACTION_VIEW);
        urlIntent.setData(Uri.parse(mUrl));

        // With no message the URL opens directly, skipping both the dialog and the validation log.
        if (TextUtils.isEmpty(mMessage)) {
            fragmentActivity.startActivity(urlIntent);
        } else {

            // Show confirmation dialog
            OpenUrlConfirmationDialogFragment
                    .newInstance(getId(), mTitle, mMessage, urlIntent)
                    .show(fragmentActivity.getSupportFragmentManager(), null);
        }
    }
}
