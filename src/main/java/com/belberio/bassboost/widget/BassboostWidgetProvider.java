/*
 * Drives the home-screen widget for the three audio effects. onReceive turns each of the three
 * custom button actions into an EffectService intent and hands every other broadcast to the base
 * class, which dispatches onUpdate and the other callbacks. The update callbacks go through
 * updateWidgets. updateWidgets peeks at an already-bound EffectService to read the current effect
 * states, then queues the redraw on UpdateWidgetService. The enable, disable and delete callbacks
 * do nothing.
 */
package com.belberio.bassboost.widget;

import com.belberio.bassboost.audio.effects.EffectType;

import notification.LogUtil;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.belberio.bassboost.service.EffectService;
import com.belberio.bassboost.service.UpdateWidgetService;

public class BassboostWidgetProvider extends AppWidgetProvider
{
    // ==============================================================================================
    // PUBLIC
    // ==============================================================================================

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions)
    {
        LogUtil.debug("AppWidgetProvider", "onAppWidgetOptionsChanged");

        // Only the resized widget is refreshed, unlike onUpdate, which refreshes every instance.
        updateWidgets(context, new int[] { appWidgetId });
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * The empty overrides add nothing to the base class's lifecycle handling.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
    }

    @Override
    public void onDisabled(Context context)
    {
    }

    @Override
    public void onEnabled(Context context)
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The three action strings each map to one EffectType ordinal; an action not listed falls
        // to the default branch.
        switch (intent.getAction()) {
        case "widget.action.bassboost":
        case "widget.action.virtualizer":
        case "widget.action.equalizer":
            // The true argument is passed for every button, whichever effect it names.
            EffectService.sendEffectIntent(context, true,
                    intent.getAction().equals("widget.action.bassboost")
                            ? EffectType.BASSBOOST.ordinal()
                            : (intent.getAction().equals("widget.action.virtualizer")
                                    ? EffectType.VIRTUALIZER.ordinal()
                                    : EffectType.EQUALIZER.ordinal()));
            break;
        default:
            super.onReceive(context, intent);
        }
    }

    /**
     * Update the app widget.
     *
     * @param context          the widget context
     * @param appWidgetManager the app widget manager
     * @param appWidgetIds     the requested widget ids (all widget ids of this provider are updated)
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        LogUtil.debug("AppWidgetProvider", "onUpdate method called");

        // Update every widget instance of this provider
        updateWidgets(context, appWidgetManager.getAppWidgetIds(new ComponentName(context,
                BassboostWidgetProvider.class)));
    }

    // ==============================================================================================
    // PRIVATE
    // ==============================================================================================

    /**
     * Request a widget update with the current effect states.
     *
     * @param context      The widget context
     * @param appWidgetIds The widget IDs
     */
    private void updateWidgets(Context context, int[] appWidgetIds)
    {
        Intent serviceIntent = new Intent(context, EffectService.class);
        // peekService only returns the binder of a service that is already bound and never starts
        // it, so this is allowed inside a receiver callback.
        IBinder service = peekService(context, serviceIntent);

        // if the service is not running (worst case), assume all effects are off.
        if (service == null) {
            // A new boolean[3] is all false, so every effect shows as off.
            UpdateWidgetService.enqueueUpdate(context, appWidgetIds, new boolean[3]);
        } else {
            EffectService effectService = ((EffectService.LocalBinder) service).getService();
            // The array order is bassboost, equalizer, virtualizer, which differs from the order
            // of the onReceive actions; the reader must use the same order.
            UpdateWidgetService.enqueueUpdate(context, appWidgetIds,
                    new boolean[] { effectService.isEffectEnabled(EffectType.BASSBOOST),
                            effectService.isEffectEnabled(EffectType.EQUALIZER),
                            effectService.isEffectEnabled(EffectType.VIRTUALIZER) });
        }
    }
}
