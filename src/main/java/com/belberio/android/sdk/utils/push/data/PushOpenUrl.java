/*
 * Message push that carries a url to open, and the parent of PushInstallApp. Its own builder
 * requires the id and a non-empty url; the message may stay null. isValidUrl reports whether the
 * stored url could be parsed as a Uri.
 */
package com.belberio.android.sdk.utils.push.data;

import android.net.Uri;

public class PushOpenUrl extends PushMessage {
    public static class Builder extends PushMessage.Builder {
        protected String mUrl;

        @Override
        public Builder setId(String id) {
            mId = id;
            return this;
        }

        @Override
        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Returns PushMessage, so callers must cast to reach getUrl; the inherited check covers
         * only the id, not the message.
         */
        @Override
        public PushMessage build() {
            super.checkBeforeBuild();

            if (mUrl == null || mUrl.isEmpty()) {
                throw new IllegalArgumentException("use Builder#setUrl(String)");
            }

            PushOpenUrl pushOpenUrl = new PushOpenUrl();
            pushOpenUrl.mId = mId;
            pushOpenUrl.mMessage = mMessage;
            pushOpenUrl.mUrl = mUrl;

            return pushOpenUrl;
        }
    }

    protected String mUrl;

    protected PushOpenUrl() {}

    /**
     * Uri.parse throws NullPointerException for a null string, which is caught here, so the result
     * is false only when mUrl is null. That can happen for a PushInstallApp, whose builder does
     * not require a url.
     */
    public boolean isValidUrl() {
        boolean validUrl = false;
        try {
            validUrl = Uri.parse(mUrl) != null;
        } catch (NullPointerException ignored) {
        }

        return validUrl;
    }

    public String getUrl() {
        return mUrl;
    }
}
