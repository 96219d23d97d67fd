/*
 * Gives the library push activity its two app-specific hooks. One loads the app's configuration
 * and the other opens the main screen, as this app's own activity.
 */
package com.belberio.bassboost.push;

import android.content.Intent;

import com.belberio.bassboost.InitializationThread;
import com.belberio.bassboost.MainActivity;
import com.belberio.sdk.libappli.activities.IActivityManaged;

public class PushActivity extends com.belberio.sdk.libappli.push.PushActivity implements IActivityManaged {

    //==============================================================================================
    // Methods
    //==============================================================================================

    // LAUNCH APP
    // ---------------------------------------------------------------------------------------------

    @Override
    public void launchApplication() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP: if MainActivity is already in the task, the activities above it
        // are closed and that instance gets the intent, instead of a second one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The openOrigin extra marks this launch as coming from a distributed notification, so
        // MainActivity can read it.
        intent.putExtra("openOrigin", "openNotificationDist");
        startActivity(intent);
    }

    // INIT CONFIG
    // ---------------------------------------------------------------------------------------------

    @Override
    public void initConfigs() {
        // Passes the application context, which outlives this activity, to the static
        // configuration loader.
        InitializationThread.initConfigs(getApplicationContext());
    }
}
