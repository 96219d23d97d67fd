// Stand-in for the old Google+ share builder (com.google.android.gms.plus.PlusShare, not served):
// the post becomes a plain ACTION_SEND intent (text, content URL, deep link id and call to action
// as extras), for whatever share app the device has.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
    public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";
    public static final String EXTRA_CALL_TO_ACTION = "com.google.android.apps.plus.CALL_TO_ACTION";

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Activity activity) {
            intent.setType("text/plain");
        }

        public Builder(Activity activity, PlusClient client) {
            this(activity);
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId) {
            intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        /**
         * Title, description and thumbnail are dropped here, whereas the library's builder passes
         * them on as the snippet for the deep link.
         */
        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
            return setContentDeepLinkId(deepLinkId);
        }

        /**
         * Joined here into one string, with the deep link id dropped; the library keeps them
         * separate.
         */
        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            intent.putExtra(EXTRA_CALL_TO_ACTION, label + " " + uri);
            return this;
        }

        public Intent getIntent() {
            return new Intent(intent);
        }
    }
}
