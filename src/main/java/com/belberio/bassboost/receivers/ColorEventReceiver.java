/*
 * Carries color events inside the app process through LocalBroadcastManager. The static send
 * methods put a color id into an intent. A receiver that was passed to register() gets that id in
 * onColorDeleted, or gets the Color looked up from it in onThemeColorChanged. Subclasses override
 * those two empty callbacks. Each receiver must be paired with unregister() once it should stop
 * getting events.
 */
package com.belberio.bassboost.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;

public class ColorEventReceiver extends BroadcastReceiver {

    /**
     * The application context is kept rather than the caller's, so register and unregister always
     * address the same LocalBroadcastManager through the same context.
     */
    protected final Context appContext;
    protected final ColorManager colorManager;

    /**
     * Shared by every instance and filled once in the static block below, with the only two
     * actions that onReceive accepts.
     */
    private static final IntentFilter intentFilter = new IntentFilter();

    static {
        /*
          Register the supported actions
         */
        intentFilter.addAction(Actions.ACTION_COLOR_DELETED);
        intentFilter.addAction(Actions.ACTION_THEME_COLOR_CHANGED);
    }

    public ColorEventReceiver(Context context) {
        this.appContext = context.getApplicationContext();
        this.colorManager = ColorManager.getInstance(context);
    }

    /**
     * Stays in effect until unregister is called with the same receiver instance.
     */
    public static void register(ColorEventReceiver colorEventReceiver) {
        LocalBroadcastManager.getInstance(colorEventReceiver.appContext).registerReceiver(colorEventReceiver, intentFilter);
    }

    /**
     * Only the color's id goes into the intent; onColorDeleted receives that raw id without any
     * lookup.
     */
    public static void sendColorDeletedBroadcast(Context context, Color color) {
        Intent intent = new Intent(Actions.ACTION_COLOR_DELETED);
        intent.putExtra(Extras.EXTRA_COLOR_ID, color.getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Receivers turn the id back into a Color through ColorManager.getById before calling
     * onThemeColorChanged.
     */
    public static void sendThemeColorChangedBroadcast(Context context, Color newColor) {
        Intent intent = new Intent(Actions.ACTION_THEME_COLOR_CHANGED);
        intent.putExtra(Extras.EXTRA_COLOR_ID, newColor.getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void unregister(ColorEventReceiver colorEventReceiver) {
        LocalBroadcastManager.getInstance(colorEventReceiver.appContext).unregisterReceiver(colorEventReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Any action other than the two in the filter throws, so this default branch is reached
        // only when onReceive is handed an intent from outside the filter.
        switch (action) {
            case Actions.ACTION_COLOR_DELETED:
                // If the extra is missing, colorId is INVALID_COLOR_ID, and that value is passed to the
                // callback unchanged.
                long colorId = intent.getLongExtra(Extras.EXTRA_COLOR_ID, ColorManager.INVALID_COLOR_ID);
                onColorDeleted(colorId);
                break;
            case Actions.ACTION_THEME_COLOR_CHANGED:
                colorId = intent.getLongExtra(Extras.EXTRA_COLOR_ID, ColorManager.INVALID_COLOR_ID);
                // The color is looked up when the broadcast arrives, so the callback gets whatever
                // getById returns for this id, including when the extra was absent and the id is
                // INVALID_COLOR_ID.
                onThemeColorChanged(colorManager.getById(colorId));
                break;
            default:
                throw new IllegalArgumentException("Unsupported action found : " + action);
        }
    }

    /**
     * Callback method called when a color was deleted. Should be override.
     *
     * @param colorId the id of the deleted {@link Color}.
     */
    protected void onColorDeleted(long colorId) {

    }

    /**
     * Callback method called when the color theme has changed with the new color (see extras). Should be override.
     *
     * @param newColor {@link Color}.
     */
    protected void onThemeColorChanged(Color newColor) {

    }

    private static class Actions {
        private static final String ACTION_COLOR_DELETED = "ColorEventReceiver.Action.ACTION_COLOR_DELETED";
        private static final String ACTION_THEME_COLOR_CHANGED = "ColorEventReceiver.Action.ACTION_THEME_COLOR_CHANGED";

    }

    private static class Extras {
        private static final String EXTRA_COLOR_ID = "ColorEventReceiver.Extra.EXTRA_COLOR_ID";
    }

}
