/*
 * Shows a tutorial as swipeable pages: the tutorial id comes from the launching intent (0 if
 * absent), the slides come from TutorialManager, and a TutorialPageAdapter on the ViewPager turns
 * each slide into a page. onCreate also hides the action bar when the library config asks for that
 * and registers with UIManager. It then saves the TutorialManager state. Start and stop events are
 * forwarded to ApplicationState. The home button, destroyActivity and the exit button each close
 * the screen with finish().
 */
package com.belberio.sdk.libappli.tutorial;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.activities.IActivityManaged;
import com.belberio.sdk.libappli.activities.UIManager;
import com.belberio.sdk.libappli.serialization.SerializationManager;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.config.IDrawableConfig;
import com.belberio.sdk.utils.ui.actionbar.CustomToolBarActivity;

import java.util.List;

/**
 * Activity to display tutorial. It contains slides wich can be defined in the TutorialManager
 *
 */
public class TutorialActivity extends CustomToolBarActivity implements IActivityManaged, ActivityManagedByApplicationState {
    public static final String TUTORIAL_EXTRAS_KEY_TUTORIAL_ID = "tutorialId";

    private List<TutorialSlide> listSlides;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so this inherited field is already set while the
        // parent's onCreate runs.
        drawableConfig = (IDrawableConfig) Config.getInstance().getConfig("utils.IDrawableConfig");
        super.onCreate(savedInstanceState);

        homeButtonEnabled = true;

        int tutorialId = getIntent().getIntExtra(TUTORIAL_EXTRAS_KEY_TUTORIAL_ID, 0);
        // Slides must exist before initUI, because the adapter takes its page count from this
        // list.
        listSlides = TutorialManager.getInstance().createTutorial(tutorialId);
        tabDisplayed = false;
        // initUI comes before initActionBar because it sets the content view and installs the
        // toolbar as support action bar.
        initUI();
        initActionBar();
        com.belberio.sdk.libappli.config.IDrawableConfig config = (com.belberio.sdk.libappli.config.IDrawableConfig)Config.getInstance().getConfig("libappli.IDrawableConfig");
        if (!config.displayTutorialActionBar()) {
            // May be null when no support action bar was installed, hence the check.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        // Always opens on the first slide, even after re-creation.
        viewPager.setCurrentItem(0);

        UIManager.getInstance().register(this);
        // When launched through TutorialManager.displayTutorial, the general-tutorial flag is
        // already false, so this save persists it as seen.
        SerializationManager.getInstance().save(TutorialManager.SERIALIZATION_ID);
    }

    @Override
    public void onStart() {
        super.onStart();

        ApplicationState.getInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        ApplicationState.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the register call in onCreate so UIManager stops holding this activity.
        UIManager.getInstance().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // If button home is pressed, we finish the activity and come back to the previous.
                finish();

                success = true;
                break;

            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    @Override
    public void destroyActivity() {
        // Closing path for callers that hold this activity as IActivityManaged.
        finish();
    }

    /**
     * Method initializing the UI. Sets the method onClick of the buttons, and initializes the pager
     */
    protected void initUI() {
        setContentView(R.layout.activity_tutorial);

        if (getToolbar() != null) {
            // The toolbar is installed only when the layout provides one.
            setSupportActionBar(toolbar);
        }

        // The exit listener is handed through the adapter to every slide's exit button.
        pagerAdapter = new TutorialPageAdapter(getSupportFragmentManager(), this, listSlides, new OnExitClickListener());
        viewPager = (ViewPager)findViewById(R.id.viewPagerSlides);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Finishes this activity when a slide's exit button is clicked.
     */
    class OnExitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
