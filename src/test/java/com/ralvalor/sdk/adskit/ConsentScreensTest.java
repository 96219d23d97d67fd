/*
 * Robolectric test that builds both consent screens, clicks one button on each and gathers every
 * callback those clicks cause into one shared list, so that a single assertion checks which
 * callbacks fired and in what order. Each listener is added before its screen is built and
 * clicked.
 */
package com.ralvalor.sdk.adskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralvalor.sdk.adskit.internal.consent.ConsentActivity;
import com.ralvalor.sdk.adskit.internal.consent.ConsentModule;
import com.ralvalor.sdk.adskit.internal.consent.ConsentWrapperImpl;
import com.ralvalor.sdk.adskit.internal.consent_ui.UserConsentActivity;
import com.ralvalor.sdk.adskit.internal.consent_ui.UserConsentScreenManager;
import com.ralvalor.sdk.adskit.internal.consent_ui.UserConsentScreenModule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The two MoPub-era consent screens: each button reaches the consent manager and closes the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentScreensTest {

    @Test
    public void consentScreensReportTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        // Added before the first screen exists; it writes "accept" or "decline" into the shared
        // list.
        UserConsentScreenModule.provideConsentManager().addListener(new UserConsentScreenManager.Listener() {
            @Override public void onAcceptBtnClicked() { answers.add("accept"); }
            @Override public void onDeclineBtnClicked() { answers.add("decline"); }
        });
        // setup() takes the activity through create, start and resume, so its buttons exist for
        // the findViewById call below.
        Activity userConsent = Robolectric.buildActivity(UserConsentActivity.class,
                new Intent(app, UserConsentActivity.class).putExtra("extra_key.message", "<b>Ads</b>")).setup().get();
        userConsent.findViewById(R.id.declineButton).performClick();

        ConsentWrapperImpl wrapper = new ConsentWrapperImpl();
        wrapper.setListener(consented -> answers.add(String.valueOf(consented)));
        // The wrapper's listener is set before init, so it is already in place when the second
        // screen's button is clicked.
        ConsentModule.init(app, wrapper);
        ConsentModule.provideConsentManager().addUserConsentListener(event -> answers.add("event " + event.getStatus()));
        Activity consent = Robolectric.buildActivity(ConsentActivity.class,
                new Intent(app, ConsentActivity.class).putExtra("extra_key.message", "Ads")).setup().get();
        consent.findViewById(R.id.c).performClick();

        assertTrue(userConsent.isFinishing() && consent.isFinishing());
        // Expected order: the decline from the first screen, then the wrapper's true and the
        // manager's status-2 event, both from the single click on the second screen.
        assertEquals("[decline, true, event 2]", answers.toString());
        assertTrue(ConsentModule.provideConsentManager().getStatus());
    }
}
