package com.belberio.android.sdk.utils.push;

import android.app.Activity;
import android.content.Intent;

import com.belberio.android.sdk.utils.push.data.Push;
import com.belberio.android.sdk.utils.push.data.PushInstallApp;
import com.belberio.android.sdk.utils.push.data.PushMessage;
import com.belberio.android.sdk.utils.push.data.PushOpenService;
import com.belberio.android.sdk.utils.push.data.PushOpenStore;
import com.belberio.android.sdk.utils.push.data.PushOpenUrl;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    public static abstract class PushBuilder {
        protected Intent mIntent;

        /**
         * @param intent use to extract the push
         * @return the push
         */
        private Push extractPush(Intent intent) {
            // The intent is stored before the abstract extractPush runs, so implementations read
            // it from mIntent. An implementation returns null when the intent is not its kind of
            // push.
            mIntent = intent;
            return extractPush();
        }

        protected abstract Push extractPush();
    }

    public static abstract class PushAction {

        /**
         * @param pushManager give access to the push manager
         * @param currentActivity the current activity opened
         * @param push do action with this push
         * @return true if the action is well done
         */
        protected boolean doAction(PushManager pushManager, Activity currentActivity, Push push) {
            // Order matters because every push type extends PushMessage and PushInstallApp extends
            // PushOpenUrl. Subclasses are tested first; otherwise an install push would be handled
            // by openUrl and every push by showMessage.
            if (push instanceof PushOpenService) {
                return openService(pushManager, currentActivity, (PushOpenService) push);
            } else if (push instanceof PushInstallApp) {
                return openInstallApp(pushManager, currentActivity, (PushInstallApp) push);
            } else if (push instanceof PushOpenStore) {
                return openStore(pushManager, currentActivity, (PushOpenStore) push);
            } else if (push instanceof PushOpenUrl) {
                return openUrl(pushManager, currentActivity, (PushOpenUrl) push);
            } else if (push instanceof PushMessage) {
                return showMessage(pushManager, currentActivity, (PushMessage) push);
            } else {
                return false;
            }
        }

        /**
         * @param pushManager give access to the push manager
         * @param currentActivity the current activity opened
         * @param push the push to do action with
         * @return true if the action is well done
         */
        protected abstract boolean openService(PushManager pushManager, Activity currentActivity, PushOpenService push);

        /**
         * @param pushManager give access to the push manager
         * @param currentActivity the current activity opened
         * @param push the push to do action with
         * @return true if the action is well done
         */
        protected abstract boolean openInstallApp(PushManager pushManager, Activity currentActivity, PushInstallApp push);

        /**
         * @param pushManager give access to the push manager
         * @param currentActivity the current activity opened
         * @param push the push to do action with
         * @return true if the action is well done
         */
        protected abstract boolean openStore(PushManager pushManager, Activity currentActivity, PushOpenStore push);

        /**
         * @param pushManager give access to the push manager
         * @param currentActivity the current activity opened
         * @param push the push to do action with
         * @return true if the action is well done
         */
        protected abstract boolean openUrl(PushManager pushManager, Activity currentActivity, PushOpenUrl push);

        /**
         * @param pushManager give access to the push manager
         * @param currentActivity the current activity opened
         * @param push the push to do action with
         * @return true if the action is well done
         */
        protected abstract boolean showMessage(PushManager pushManager, Activity currentActivity, PushMessage push);
    }

    public static class Builder {
        private List<PushBuilder> mPushBuilders = new ArrayList<>();
        private PushAction mPushAction;

        /**
         * @param pushBuilder used to extract a push from an intent
         * @return the builder
         */
        public Builder addPushBuilder(PushBuilder pushBuilder) {
            // Builders are tried in the order they were added, so the earliest one that recognises
            // an intent takes priority. Nulls and duplicates are skipped.
            if (pushBuilder != null && !mPushBuilders.contains(pushBuilder)) {
                mPushBuilders.add(pushBuilder);
            }
            return this;
        }

        public Builder setPushAction(PushAction pushAction) {
            mPushAction = pushAction;
            return this;
        }

        public PushManager build() {
            // check before build
            if (mPushBuilders.isEmpty()) {
                throw new IllegalArgumentException("use addPushBuilder(PushBuilder)");
            }

            if (mPushAction == null) {
                throw new IllegalArgumentException("use setPushAction(PushAction)");
            }

            // build

            PushManager pushManager = new PushManager();
            pushManager.mPushBuilders = mPushBuilders;
            pushManager.mPushAction = mPushAction;

            return pushManager;
        }
    }

    private List<PushBuilder> mPushBuilders;
    private Push mPush;

    private PushAction mPushAction;

    private PushManager() {}

    /**
     * @param intent the intent to extract the push from
     * @return true if the push has been extracted
     */
    public boolean tryExtractPush(Intent intent) {
        boolean pushExtracted = false;
        // The first non-null push wins. When no builder matches, any push already held is kept.
        for (PushBuilder pushBuilder : mPushBuilders) {
            Push push = pushBuilder.extractPush(intent);
            if (push != null) {
                pushExtracted = true;
                mPush = push;
                break;
            }
        }

        return pushExtracted;
    }

    /**
     * @param activity the current activity
     * @return true if the action is well done
     */
    public boolean doPushAction(Activity activity) {
        if (activity == null) {
            // This is thrown whenever the activity is null, even when no push is held.
            throw new IllegalArgumentException("activity can't be null");
        }

        // Returns false when no push is held. The push is kept after the action; only consumePush
        // clears it.
        return mPush != null && mPushAction.doAction(this, activity, mPush);
    }

    /**
     * @return if exist, the push and remove it
     */
    public Push consumePush() {
        Push push = mPush;
        mPush = null;
        return push;
    }
}
