package com.belberio.bassboost.dynamic_screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belberio.bassboost.utils.SdkInitializer;
import com.belberio.bassboostforandroidfree.R;
import com.ralvalor.android.sdk.dynamic_screen.main.SolleVik;
import com.ralvalor.android.sdk.dynamic_screen.main.m;

public class SolleVikSynchronizationActivity extends AppCompatActivity {
    @NonNull
    private UserAction userAction;

    /**
     * userAction is created in the constructor so it is non-null before onCreate and onDestroy use
     * it.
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
        // The SDK is initialized before the activity is launched.
        SdkInitializer.initialize(activityContext);

        Intent intent = new Intent(activityContext, SolleVikSynchronizationActivity.class);
        // A non-Activity context needs NEW_TASK to start an activity; CLEAR_TOP closes anything
        // above an existing instance.
        if (!(activityContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activityContext.startActivity(intent);
    }

    private SolleVikCallback createScreen() {
        return new SolleVikCallback() {
            @Override
            public void onClose() {
                // Closing the dynamic screen finishes this activity.
                finish();
            }
        };
    }

    private UserAction createUserAction() {
        SolleVikCallback screen = createScreen();
        m screenMetadata = SolleVik.b();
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

        // userAction starts after the layout is set.
        userAction.onCreate();
    }

    @Override
    protected void onDestroy() {
        // userAction is released before the activity's own teardown.
        userAction.onDestroy();

        super.onDestroy();
    }
}
