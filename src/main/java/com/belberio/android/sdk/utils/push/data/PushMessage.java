/*
 * Push carrying a text message and the base of the service, store and url pushes. This class's own
 * builder requires id and message, but the subclass builders do not require a message.
 * messageAvailable lets readers check for text first.
 */
package com.belberio.android.sdk.utils.push.data;

public class PushMessage extends Push {
    public static class Builder extends Push.Builder {
        protected String mMessage;

        public Builder setId(String id) {
            mId = id;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * super.checkBeforeBuild is Push.Builder's check, so only the id and message are validated
         * here.
         */
        public PushMessage build() {
            super.checkBeforeBuild();

            if (mMessage == null || mMessage.isEmpty()) {
                throw new IllegalArgumentException("use Builder#setMessage(String)");
            }

            PushMessage suscribePlaylist = new PushMessage();
            suscribePlaylist.mId = mId;
            suscribePlaylist.mMessage = mMessage;

            return suscribePlaylist;
        }
    }

    protected String mMessage;

    protected PushMessage() {}

    /**
     * Only subclass instances can lack a message, since this class's own builder rejects a null or
     * empty one.
     */
    public boolean messageAvailable() {
        return mMessage != null && !mMessage.isEmpty();
    }

    public String getMessage() {
        return mMessage;
    }
}
