/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a single-pane container showing
 * a MainPage, all painted with the theme color. onCreate first starts MainService with the launch
 * extras if the service is not running. It then registers a theme-color listener and one shared
 * receiver for headset and Bluetooth connection broadcasts, and onDestroy undoes these
 * registrations. onStart and onStop pair the ads placeholder, the container and the helper's
 * registration. onStop posts an "effect running" notification when any of the first three effects
 * is active, and onResume cancels it. Leaving with back stops the service unless an effect is
 * still active.
 */
package com.belberio.bassboost.ui.activities;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.belberio.bassboost.R;
import com.belberio.bassboost.ads.BassboostAdsManager;
import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.audio.utils.AudioInOutChangeReceiver;
import com.belberio.bassboost.popup.PopupManager;
import com.belberio.bassboost.service.MainService;
import com.belberio.bassboost.service.Notifications;
import com.belberio.bassboost.ui.containers.SinglePaneContainer;
import com.belberio.bassboost.ui.dialog.DialogHelper;
import com.belberio.bassboost.ui.effects.EffectFactory;
import com.belberio.bassboost.ui.fragments.NavigationDrawerFragment;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboost.ui.pages.MainPage;
import com.belberio.bassboost.receivers.ColorEventReceiver;
import com.belberio.sdk.libappli.activities.IActivityManaged;
import com.belberio.sdk.libappli.activities.UIManager;
import com.belberio.sdk.libappli.ads.AdsManager;
import com.belberio.sdk.utils.ui.dialog.DialogSchedulerManager;

/**
 * Main {@link ActionBarActivity} for the application.
 */
public class StartActivity extends AppCompatActivity implements IActivityManaged,
                                                                NavigationDrawerFragment.NavigationDrawerCallbacks
{

    // container
    // --------------------------------------------------------------------------------------------

    private SinglePaneContainer mContainer;

    // theme color
    // --------------------------------------------------------------------------------------------

    private ColorEventReceiver mColorEventReceiver;

    // layout
    // --------------------------------------------------------------------------------------------

    private View mNavigationDrawer;

    /**
     * Root view of activity_main, whose background applyThemeColor paints, so it has to be found
     * before the first applyThemeColor call in onCreate.
     */
    private View mRootView;

    // --------------------------------------------------------------------------------------------
    // Navigation drawer
    // --------------------------------------------------------------------------------------------

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title.
     */
    private CharSequence mTitle;

    // toolbar
    // --------------------------------------------------------------------------------------------

    /**
     * Toolbar of the application.
     */
    private Toolbar mToolbar;

    /**
     * Created at the end of onCreate; onResume refreshes its ad state, and its register and
     * unregister calls are paired with onStart and onStop.
     */
    private MainActivityHelper mActivityHelper;

    // --------------------------------------------------------------------------------------------

    /**
     * Public empty constructor.
     */
    public StartActivity()
    {
    }

    /**
     * Opened from a push: the main screen gets the push intent's extras.
     */
    public static void startFromPush(final Context context, final Intent pushIntent)
    {
        // Builds a launch intent for this activity that carries every extra of the push intent, so
        // onCreate can pass them on to MainService.
        final Intent intent = new Intent(context, StartActivity.class);
        intent.putExtras(pushIntent);
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP removes any
        // activities above an existing instance of it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When MainService is not running, it is started with this activity's launch extras and
        // this activity is asked to finish.
        if (!MainService.isRunning())
        {
            final Intent intent = new Intent(this, MainService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(getIntent());
            startService(intent);
            finish();
        }

        setContentView(R.layout.activity_main);
        mRootView = findViewById(R.id.main_activity_root);

        mToolbar = (Toolbar) findViewById(R.id.activity_main_tool_bar);
        // Makes the toolbar the action bar, so getSupportActionBar in restoreActionBar and the
        // options-menu callbacks act on it.
        setSupportActionBar(mToolbar);

        // The drawer fragment is declared in the layout, so it can be looked up once
        // setContentView has run.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer view.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                                        (DrawerLayout) findViewById(R.id.activity_main_drawer_layout),
                                        mToolbar);

        mContainer = (SinglePaneContainer) findViewById(R.id.activity_main_container);

        // The page gets a fixed view id and is only handed to the container further down, after
        // the theme color and its receiver are set up.
        final MainPage mainPage = new MainPage(this);
        mainPage.setId(R.id.page_main);

        // Both mNavigationDrawer and mRootView must be assigned before applyThemeColor, which sets
        // the background of each.
        mNavigationDrawer = findViewById(R.id.navigation_drawer);

        // Applies the stored theme color once now; later changes arrive through the receiver
        // below, which calls the same method.
        Color color = ColorManager.getInstance(this).getThemeColor();
        applyThemeColor(color);

        // register theme color receiver

        mColorEventReceiver = new ColorEventReceiver(this)
        {
            @Override
            public void onThemeColorChanged(Color color)
            {
                applyThemeColor(color);
            }
        };
        // Registered here and unregistered only in onDestroy, so color changes repaint this
        // activity for its whole lifetime, even while it is stopped.
        ColorEventReceiver.register(mColorEventReceiver);

        mContainer.showPage(mainPage);

        // One singleton receiver is registered for four broadcasts: headset plug, and Bluetooth
        // ACL connected, disconnected and disconnect requested. A single unregisterReceiver call
        // removes a receiver for all of its filters.
        registerReceiver(AudioInOutChangeReceiver.getInstance(),new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        registerReceiver(AudioInOutChangeReceiver.getInstance(),new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
        registerReceiver(AudioInOutChangeReceiver.getInstance(),new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        registerReceiver(AudioInOutChangeReceiver.getInstance(),new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED));
        // The listener comes from DialogHelper for this activity and is cleared again in
        // onDestroy.
        AudioInOutChangeReceiver.getInstance().setListener(DialogHelper.headsetListener(this));

        // Paired with the unregister call in onDestroy; onBackPressed also asks the UIManager to
        // finish.
        UIManager.getInstance().register(this);
        // Replaces the window transition with fade-in and fade-out animations.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        mActivityHelper = new MainActivityHelper(this);
    }

    /**
     * Sets the background of the root view and of the drawer to the color's value; called from
     * onCreate and from the theme receiver.
     */
    protected void applyThemeColor(Color color)
    {
        mRootView.setBackgroundColor(color.getValue());
        mNavigationDrawer.setBackgroundColor(color.getValue());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Back in the foreground, the notification that onStop may have posted is removed.
        Notifications.cancelEffectRunning(getApplicationContext());
        // Clears the tutorial demonstration flag every time the screen resumes.
        EffectFactory.IS_TUTO_DEMONSTRATION = false;
        mActivityHelper.refreshAdState();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // update dialog manager context
        DialogSchedulerManager.getInstance().updateContext(this);

        // register placeholder
        BassboostAdsManager adsManager = (BassboostAdsManager) AdsManager.getInstance();
        // With no ads manager, no placeholder is registered; otherwise this activity becomes the
        // placeholder until onStop unregisters it.
        if (adsManager != null)
        {
            adsManager.registerPlaceholder(this);
        }

        // display popup
        PopupManager.getInstance().displayPopup(this);

        // The container and the helper are started here and stopped in onStop in the same order.
        mContainer.onStart();
        mActivityHelper.register();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // unregister placeholder
        BassboostAdsManager adsManager = (BassboostAdsManager) AdsManager.getInstance();
        if (adsManager != null)
        {
            adsManager.unregisterPlaceholder();
        }

        // If an effect is still on when the screen stops, a notification shows that it is running.
        if (isOneEffectIsActive())
        {
            Notifications.notifyEffectRunning(getApplicationContext());
        }

        mContainer.onStop();
        mActivityHelper.unregister();
    }

    /**
     * Returns true at the first effect among ids 0, 1 and 2 that reports active; for example, with
     * only effect 2 on, ids 0 and 1 are checked first and then true is returned.
     */
    private boolean isOneEffectIsActive()
    {
        for (int id = 0; id < 3; id++)
        {
            if (EffectsManager.getInstance().getEffect(id).isActive())
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onNavigationDrawerItemSelected(int position)
    {
        Toast.makeText(this, "Not implemented yet :(", Toast.LENGTH_LONG).show();
    }

    /**
     * Switches the action bar to standard navigation with the title shown; the bar exists because
     * onCreate set the toolbar as the action bar.
     */
    public void restoreActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (!mNavigationDrawerFragment.isDrawerOpen())
        {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            return true;
        }
        else
        {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only the color item is handled here, by opening the color selection screen; other items
        // go to the superclass.
        if (id == R.id.action_color)
        {
            startActivity(new Intent(this, ColorSelectionActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The container handles back first; only when it returns false does the activity close.
        if (!mContainer.onBackPressed())
        {
            super.onBackPressed();
            // The UIManager is told to finish as well, and MainService is stopped only when no
            // effect is active.
            UIManager.getInstance().finish();

            if (!isOneEffectIsActive())
            {
                Intent intent = new Intent(this, MainService.class);
                stopService(intent);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Undoes the onCreate registrations: the theme receiver, the shared audio receiver and its
        // listener, and the UIManager entry.
        ColorEventReceiver.unregister(mColorEventReceiver);
        unregisterReceiver(AudioInOutChangeReceiver.getInstance());
        AudioInOutChangeReceiver.getInstance().clearListener();

        UIManager.getInstance().unregister(this);
    }

    @Override
    public void destroyActivity()
    {
        // Implements IActivityManaged by finishing this activity.
        finish();
    }

    public Toolbar getToolbar()
    {
        // Returns the toolbar that onCreate set as the action bar.
        return mToolbar;
    }
}
