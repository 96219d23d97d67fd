/*
 * Message push that names a service to open through a service id. Its builder requires the id and
 * the service id. The message may stay null, so readers should call messageAvailable before
 * showing text.
 */
package com.belberio.android.sdk.utils.push.data;

public class PushOpenService extends PushMessage {
    public static class Builder extends PushMessage.Builder {
        protected String mServiceId;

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

        public Builder setServiceId(String serviceId) {
            mServiceId = serviceId;
            return this;
        }

        /**
         * Returns PushMessage, so a cast is needed to reach getServiceId; super.checkBeforeBuild
         * resolves to Push.Builder's id check, so PushMessage.Builder's message rule is not
         * applied.
         */
        @Override
        public PushMessage build() {
            super.checkBeforeBuild();

            if (mServiceId == null || mServiceId.isEmpty()) {
                throw new IllegalArgumentException("use Builder#setServiceId(String)");
            }

            PushOpenService suscribePlaylist = new PushOpenService();
            suscribePlaylist.mId = mId;
            suscribePlaylist.mMessage = mMessage;
            suscribePlaylist.mServiceId = mServiceId;

            return suscribePlaylist;
        }
    }

    protected String mServiceId;

    protected PushOpenService() {}

    public String getServiceId() {
        return mServiceId;
    }
}
