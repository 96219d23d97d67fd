/*
 * Message push that points to a store item through its id. Its builder requires the id and the
 * store item id. The message may stay null, so readers should call messageAvailable before showing
 * text.
 */
package com.belberio.android.sdk.utils.push.data;

public class PushOpenStore extends PushMessage {
    public static class Builder extends PushMessage.Builder {
        protected String mStoreItemId;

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

        public Builder setStoreItemId(String storeItemId) {
            mStoreItemId = storeItemId;
            return this;
        }

        /**
         * Returns PushMessage, so a cast is needed to reach getStoreItemId; super.checkBeforeBuild
         * is Push.Builder's id-only check, so the message is not required here.
         */
        @Override
        public PushMessage build() {
            super.checkBeforeBuild();

            if (mStoreItemId == null || mStoreItemId.isEmpty()) {
                throw new IllegalArgumentException("use Builder#setStoreItemId(String)");
            }

            PushOpenStore suscribePlaylist = new PushOpenStore();
            suscribePlaylist.mId = mId;
            suscribePlaylist.mMessage = mMessage;
            suscribePlaylist.mStoreItemId = mStoreItemId;

            return suscribePlaylist;
        }
    }

    protected String mStoreItemId;

    protected PushOpenStore() {}

    public String getStoreItemId() {
        return mStoreItemId;
    }
}
