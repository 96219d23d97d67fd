/*
 * Sends color events through LocalBroadcastManager inside the app and dispatches them to
 * overridable hooks. The static senders put the color's id as a long extra on an intent with one
 * of two actions. A subclass instance passed to register receives both actions, and onReceive
 * hands them to onThemeColorChanged with the Color resolved through ColorManager, or to
 * onColorDeleted with the raw id. A registered instance must be passed to unregister to stop
 * delivery.
 */
package com.belberio.bassboost.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belberio.bassboost.ui.models.Color;
import com.belberio.bassboost.ui.models.ColorManager;

public class ColorEventReceiver extends BroadcastReceiver
{
    /**
     * The action strings are private, so only the send methods in this class produce them.
     */
    private static final String ACTION_THEME_COLOR_CHANGED = "ColorEventReceiver.Action.ACTION_THEME_COLOR_CHANGED";
    private static final String ACTION_COLOR_DELETED = "ColorEventReceiver.Action.ACTION_COLOR_DELETED";
    public static final String EXTRA_COLOR_ID = "ColorEventReceiver.Extra.EXTRA_COLOR_ID";

    /**
     * A single filter covering both actions, built once when the class loads and shared by every
     * registered instance.
     */
    private static final IntentFilter INTENT_FILTER = new IntentFilter();
    static
    {
        INTENT_FILTER.addAction(ACTION_COLOR_DELETED);
        INTENT_FILTER.addAction(ACTION_THEME_COLOR_CHANGED);
    }

    protected final Context mContext;
    protected final ColorManager mColorManager;

    public ColorEventReceiver(Context context)
    {
        // register and unregister both get the LocalBroadcastManager from this stored context.
        mContext = context.getApplicationContext();
        mColorManager = ColorManager.getInstance(context);
    }

    /**
     * Broadcast the new theme color to application listeners.
     *
     * @param context  A context to open any necessary resources.
     * @param newColor The new theme color.
     */
    public static void sendThemeColorChanged(Context context, Color newColor)
    {
        Intent intent = new Intent(ACTION_THEME_COLOR_CHANGED);
        intent.putExtra(EXTRA_COLOR_ID, newColor.getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Broadcast to application listeners the given `colorDeleted` has been deleted.
     *
     * @param context      A context to open any necessary resources.
     * @param colorDeleted The color that has been deleted.
     */
    public static void sendColorDeleted(Context context, Color colorDeleted)
    {
        Intent intent = new Intent(ACTION_COLOR_DELETED);
        intent.putExtra(EXTRA_COLOR_ID, colorDeleted.getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void register(ColorEventReceiver receiver)
    {
        LocalBroadcastManager.getInstance(receiver.mContext)
                .registerReceiver(receiver, INTENT_FILTER);
    }

    public static void unregister(ColorEventReceiver receiver)
    {
        LocalBroadcastManager.getInstance(receiver.mContext)
                .unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        // If the intent has no id extra, the value stays INVALID_COLOR_ID (-100).
        long colorId = ColorManager.INVALID_COLOR_ID;

        switch (action)
        {
            case ACTION_THEME_COLOR_CHANGED:
                colorId = intent.getLongExtra(EXTRA_COLOR_ID, colorId);
                // getById throws IllegalArgumentException for an id not in ColorManager's list, so
                // a missing extra (-100) makes onReceive throw instead of calling the hook.
                onThemeColorChanged(mColorManager.getById(colorId));
                break;

            case ACTION_COLOR_DELETED:
                colorId = intent.getLongExtra(EXTRA_COLOR_ID, colorId);
                // The id is passed without a lookup, so an id unknown to ColorManager still
                // reaches the hook.
                onColorDeleted(colorId);
                break;

            default:
                // The shared filter admits only the two actions above, so this branch is reached
                // only when onReceive is called directly with another intent.
                throw new IllegalArgumentException("Unsupported action found : " + action);
        }
    }

    /**
     * The default does nothing, so a receiver that does not override it ignores the event.
     */
    protected void onThemeColorChanged(@SuppressWarnings("unused") Color newThemeColor)
    {
        /* Override me to receive global message */
    }

    protected void onColorDeleted(@SuppressWarnings("unused") long colorId)
    {
        /* Override me to receive global message */
    }
}
