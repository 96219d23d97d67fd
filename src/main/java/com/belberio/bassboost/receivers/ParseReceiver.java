package com.belberio.bassboost.receivers;

import android.content.Context;
import android.content.Intent;

import com.belberio.android.sdk.parse.push.Push;
import com.belberio.android.sdk.parse.push.PushBroadcastReceiver;
import com.belberio.android.sdk.parse.push.PushOpenStore;
import com.belberio.sdk.libappli.stats.parse.ParseWrapper;
import com.belberio.bassboost.InitializationThread;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.belberio.bassboost.ui.activities.StoreActivity;

/**
 * Routes an opened push: store pushes go to the store screen, and all others go to the main
 * screen.
 */
public class ParseReceiver extends PushBroadcastReceiver {

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        // A tap may start the process: Parse is started as InitializationThread does, then the
        // base handling runs before the push is parsed and any screen is started.
        InitializationThread.initConfigs(context);
        ParseWrapper.initialize(context);
        super.onPushOpen(context, intent);

        Push push = Push.valueOf(intent);

        // instanceof is false for null, so a push that fails to parse opens the main screen.
        if (push instanceof PushOpenStore) {
            StoreActivity
                    .startFromPush(context, push);
        } else {
            StartActivity.startFromPush(context, intent);
        }
    }
}
