/*
 * Hosts a synchronization screen whose behaviour is delegated to a UserAction. start initializes
 * the SDK with the application context and then launches the activity. The constructor builds a
 * SolleVikUserAction from a callback that finishes the activity, the SDK's SynchronizationManager
 * and the current ScreenEnvironment. onCreate and onDestroy forward to that action, so it follows
 * the activity's lifetime.
 */
package com.belberio.bassboost.dynamic_screen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.settings.SdkInitializer;
import com.belberio.bassboostforandroidfree.R;
import app.sdk2.SolleVikSdk;
import dynamicconfig.sync.SynchronizationManager;

public class SolleVikSynchronizationActivity extends AppCompatActivity {
    @NonNull
    private UserAction userAction;

    /**
     * The action is built when the system instantiates the activity, before onCreate, so the SDK
     * lookups in createUserAction run at that point.
     */
    public SolleVikSynchronizationActivity() {
        this.userAction = createUserAction();
    }

    /**
     * Show this activity.
     *
     * @param activityContext the context used to start the activity
     */
    public static void start(@NonNull Context activityContext) {
        SdkInitializer.init((Application) activityContext.getApplicationContext());

        Intent intent = new Intent(activityContext, SolleVikSynchronizationActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP reuses an existing instance in that task and drops the
        // activities above it.
        if (!(activityContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activityContext.startActivity(intent);
    }

    private SolleVikCallback createScreen() {
        return new SolleVikCallback() {
            @Override
            public void onClose() {
                // Closing the screen finishes the activity, which then reaches onDestroy and
                // releases the action.
                finish();
            }
        };
    }

    private UserAction createUserAction() {
        SolleVikCallback screen = createScreen();
        SynchronizationManager screenMetadata = SolleVikSdk.Companion.getSynchronizationManager();
        ScreenEnvironment screenEnvironment = ScreenEnvironment.ScreenEnvironmentProvider.get();

        return new SolleVikUserAction(
                screen,
                screenMetadata,
                screenEnvironment
        );
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dynamic_screen_synchronization);

        userAction.onCreate();
    }

    @Override
    protected void onDestroy() {
        userAction.onDestroy();

        super.onDestroy();
    }
}
