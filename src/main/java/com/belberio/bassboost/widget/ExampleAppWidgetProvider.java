/*
 * Home-screen widget with a home button and three toggles for effects 0, 1 and 2, wired to the
 * bass boost, virtualizer and equalizer views. getRemoteViews builds the views for one widget
 * instance. It picks a layout from the instance's minimal size, shows each effect's active or
 * inactive icon and text color, and attaches to each toggle a broadcast that returns to this
 * provider. onReceive passes those broadcasts to checkAction, which toggles an unlocked effect,
 * opens the store for a locked one, or starts the service when it is not running. After a toggle,
 * updateWidget rebuilds every instance; system updates and size changes rebuild single instances
 * through the same getRemoteViews.
 */
package com.belberio.bassboost.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.belberio.bassboost.InitializationThread;
import com.belberio.bassboost.MainActivity;
import com.belberio.bassboost.R;
import com.belberio.bassboost.audio.effects.Effect;
import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.service.MainService;
import com.belberio.bassboost.service.Notifications;
import com.belberio.bassboost.store.ProductsManager;
import com.belberio.bassboost.ui.utils.ActivityUtils;

public class ExampleAppWidgetProvider extends AppWidgetProvider {
    /**
     * Indices into each layoutsMinSize row: minimal columns at 0, minimal rows at 1, then the
     * layout resource at 2.
     */
    private static final int LAYOUT_ID = 2;

    /**
     * Actions of the toggle broadcasts; onReceive compares the incoming action with each of them.
     */
    public static final String ACTION_CLICK_BASSBOOST = "widget.action.bassboost";
    public static final String ACTION_CLICK_VIRTUALIZER = "widget.action.virtualizer";
    public static final String ACTION_CLICK_EQUALIZER = "widget.action.equalizer";

    private static final int NUMBER_COLUMN = 0;
    private static final int NUMBER_ROW = 1;

    private static final String TAG = "ExampleAppWidgetProvider";

    // {minimal columns, minimal rows, layout}, largest first
    private static final int layoutsMinSize[][] = {
            {4, 3, R.layout.appwidget_provider_x_x},
            {4, 2, R.layout.appwidget_provider_4_2},
            {5, 1, R.layout.appwidget_provider_x_1},
            {4, 1, R.layout.appwidget_provider_4_1},
            {3, 3, R.layout.appwidget_provider_3_x},
            {3, 2, R.layout.appwidget_provider_3_2},
            {3, 1, R.layout.appwidget_provider_3_1},
    };

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate");
        // Each instance is rebuilt on its own because instances can have different sizes and
        // therefore different layouts.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            final int appWidgetId = appWidgetIds[i];
            appWidgetManager.updateAppWidget(appWidgetId, getRemoteViews(context, appWidgetManager,
                    appWidgetId));
        }
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        Log.d(TAG, "onDeleted");
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
        }
    }

    @Override
    public void onEnabled(final Context context) {
    }

    @Override
    public void onDisabled(final Context context) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onAppWidgetOptionsChanged(final Context context,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final Bundle newOptions) {
        Log.d(TAG, "onAppWidgetOptionsChanged");
        // Rebuilding after a resize re-runs the size check, so the layout can switch to a larger
        // or smaller one.
        appWidgetManager.updateAppWidget(appWidgetId, getRemoteViews(context, appWidgetManager,
                appWidgetId));
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Starts from the smallest layout, which stays in place when no table row fits, for example a
     * widget only two cells wide.
     */
    @SuppressLint("NewApi")
    public static RemoteViews getRemoteViews(final Context context,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId) {
        int layoutId = R.layout.appwidget_provider_3_1;

        int width;
        int height;

        // From Jelly Bean on, the live size of this instance comes from its options. Older
        // versions only expose the sizes declared in the provider info, which are the same for
        // every instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            // The loop stops at the first row whose column and row minimums both fit, so the
            // largest fitting layout wins. For example, 250 by 110 dp gives (250 + 30) / 70 = 4
            // columns and (110 + 30) / 70 = 2 rows; {4, 3} fails on rows and {4, 2} is chosen.
            for (int[] layoutsMin : layoutsMinSize) {
                // Cell count from the minimal size in dp
                final int numberColumn = (width + 30) / 70;
                final int numberRow = (height + 30) / 70;
                if (layoutsMin[NUMBER_COLUMN] <= numberColumn
                        && layoutsMin[NUMBER_ROW] <= numberRow) {
                    layoutId = layoutsMin[LAYOUT_ID];
                    break;
                }
            }
        } else {
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

            width = appWidgetInfo.minWidth;
            height = appWidgetInfo.minHeight;

            for (int[] layoutsMin : layoutsMinSize) {
                // The older formula uses cells of 74 units. A minWidth of 294 gives (294 + 2) / 74
                // = 4 columns.
                final int numberColumn = (width + 2) / 74;
                final int numberRow = (height + 2) / 74;
                if (layoutsMin[NUMBER_COLUMN] <= numberColumn
                        && layoutsMin[NUMBER_ROW] <= numberRow) {
                    layoutId = layoutsMin[LAYOUT_ID];
                    break;
                }
            }
        }

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);

        // Effect states are shown only while MainService runs. Otherwise all three toggles look
        // inactive, whatever the effects' stored state.
        if (MainService.isRunning()) {
            updateEffectIcon(context, remoteView, 0,
                    R.id.appwidget_button_bassboost_active,
                    R.id.appwidget_button_bassboost_inactive,
                    R.id.appwidget_text_bassboost,
                    R.color.bassboost_widget_bassboost_color,
                    R.color.bassboost_widget_inactive_color);

            updateEffectIcon(context, remoteView, 1,
                    R.id.appwidget_button_virtualizer_active,
                    R.id.appwidget_button_virtualizer_inactive,
                    R.id.appwidget_text_virtualizer,
                    R.color.bassboost_widget_virtualizer_color,
                    R.color.bassboost_widget_inactive_color);

            updateEffectIcon(context, remoteView, 2,
                    R.id.appwidget_button_equalizer_active,
                    R.id.appwidget_button_equalizer_inactive,
                    R.id.appwidget_text_equalizer,
                    R.color.bassboost_widget_equalizer_color,
                    R.color.bassboost_widget_inactive_color);
        } else {
            resetEffectIcon(context, remoteView, R.id.appwidget_button_bassboost_active,
                    R.id.appwidget_button_bassboost_inactive,
                    R.id.appwidget_text_bassboost,
                    R.color.bassboost_widget_inactive_color);

            resetEffectIcon(context, remoteView, R.id.appwidget_button_virtualizer_active,
                    R.id.appwidget_button_virtualizer_inactive,
                    R.id.appwidget_text_virtualizer,
                    R.color.bassboost_widget_inactive_color);

            resetEffectIcon(context, remoteView, R.id.appwidget_button_equalizer_active,
                    R.id.appwidget_button_equalizer_inactive,
                    R.id.appwidget_text_equalizer,
                    R.color.bassboost_widget_inactive_color);
        }

        Intent intent = new Intent(context, MainActivity.class);
        // Tapping the home button opens MainActivity. FLAG_UPDATE_CURRENT keeps one PendingIntent
        // for this intent and request code and updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0
                | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.appwidget_buttonHome, pendingIntent);

        // Both icons of a toggle get the same intent, so a tap works whichever icon is visible.
        setClickEffect(context, remoteView, ACTION_CLICK_BASSBOOST, new int[] {
                R.id.appwidget_button_bassboost_inactive, R.id.appwidget_button_bassboost_active});
        setClickEffect(context, remoteView, ACTION_CLICK_VIRTUALIZER, new int[] {
                R.id.appwidget_button_virtualizer_inactive,
                R.id.appwidget_button_virtualizer_active});
        setClickEffect(context, remoteView, ACTION_CLICK_EQUALIZER, new int[] {
                R.id.appwidget_button_equalizer_inactive, R.id.appwidget_button_equalizer_active});

        return remoteView;
    }

    private static void updateEffectIcon(final Context context,
            final RemoteViews remoteView,
            final int effectId,
            final int idActiveIcon,
            final int idInactiveIcon,
            final int idText,
            final int colorActive,
            final int colorInactive) {
        // Exactly one of the two icons is visible at a time, and the text color follows the same
        // state.
        if (EffectsManager.getInstance().getEffect(effectId).isActive()) {
            remoteView.setViewVisibility(idInactiveIcon, View.GONE);
            remoteView.setViewVisibility(idActiveIcon, View.VISIBLE);
            remoteView.setTextColor(idText, context.getResources().getColor(colorActive));
        } else {
            remoteView.setViewVisibility(idActiveIcon, View.GONE);
            remoteView.setViewVisibility(idInactiveIcon, View.VISIBLE);
            remoteView.setTextColor(idText, context.getResources().getColor(colorInactive));
        }
    }
    
    private static void resetEffectIcon(final Context context,
            final RemoteViews remoteView,
            final int idActiveIcon,
            final int idInactiveIcon,
            final int idText,
            final int colorInactive) {

        // Same result as the inactive branch of updateEffectIcon, but without reading the effect.
        remoteView.setViewVisibility(idActiveIcon, View.GONE);
        remoteView.setViewVisibility(idInactiveIcon, View.VISIBLE);
        remoteView.setTextColor(idText, context.getResources().getColor(colorInactive));
    }

    private static void setClickEffect(final Context context,
            final RemoteViews remoteView,
            final String action,
            final int[] contentId) {
        // The explicit component sends the broadcast back to this provider's onReceive.
        Intent clickIntent = new Intent(context, ExampleAppWidgetProvider.class);

        clickIntent.setAction(action);
        // All three toggles use request code 0 but differ by action. The action takes part in
        // intent matching, so each toggle keeps its own PendingIntent.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);

        for (int id : contentId) {
            remoteView.setOnClickPendingIntent(id, pendingIntent);
        }
    }

    /**
     * Rebuilds every placed instance of this widget, for example after an effect is toggled.
     */
    public static void updateWidget(final Context context) {
        final AppWidgetManager man = AppWidgetManager.getInstance(context);
        final ComponentName thisWidget = new ComponentName(context, ExampleAppWidgetProvider.class);
        final int[] allWidgetIds = man.getAppWidgetIds(thisWidget);

        final int N = allWidgetIds.length;
        for (int i = 0; i < N; i++) {
            final int appWidgetId = allWidgetIds[i];
            man.updateAppWidget(appWidgetId, getRemoteViews(context, man, appWidgetId));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The && chain stops at the first matching action. Only when none matches does the
        // broadcast go to the default AppWidgetProvider handling, which dispatches update, delete
        // and option events.
        if (!checkAction(intent, context, ACTION_CLICK_BASSBOOST, 0)
                && !checkAction(intent, context, ACTION_CLICK_VIRTUALIZER,
                        1)
                && !checkAction(intent, context, ACTION_CLICK_EQUALIZER,
                        2)) {
            super.onReceive(context, intent);
        }
    }

    /**
     * Returns true when the intent's action equals broadCastString, whatever is then done with it.
     * Otherwise it returns false, so the next check or super.onReceive gets the intent.
     */
    private static boolean checkAction(final Intent intent,
            final Context context,
            final String broadCastString,
            final int effectId) {
        boolean messageHandled = true;
        final String action = intent.getAction();

        if (action.equals(broadCastString)) {
            if (MainService.isRunning()) {
                Effect effect = EffectsManager.getInstance().getEffect(effectId);
                if (ProductsManager.getInstance().effectIsUnlocked(effectId)) {
                    // Flips the stored state, refreshes every widget, then shows or clears the
                    // running-effect notification depending on whether any effect is still on.
                    effect.setIsActive(context, !effect.isActive());
                    updateWidget(context);

                    if (isOneEffectIsActive()) {
                        Notifications.notifyEffectRunning(context);
                    } else {
                        Notifications.cancelEffectRunning(context);
                    }
                } else {
                    // A locked effect opens the store from this receiver's context, hence the
                    // outside-activity flag. The locked-effect type maps to the "lockedEffect"
                    // source.
                    ActivityUtils.launchStoreActivity(context, null, null, false, null,
                            "storeOpenClickLockedEffect", true);
                }
            } else {
                // With the service stopped, a tap starts it through InitializationThread and
                // passes the tapped effect id.
                InitializationThread.getInstance(context).startServiceSilently(effectId);
            }
        } else {
            messageHandled = false;
        }

        return messageHandled;
    }

    /**
     * Scans effects 0 to 2 and stops at the first active one.
     */
    private static boolean isOneEffectIsActive() {
        boolean isActive = false;

        for (int i = 0; i < 3; i++) {
            if (EffectsManager.getInstance().getEffect(i).isActive()) {
                isActive = true;
                break;
            }
        }

        return isActive;
    }
}
