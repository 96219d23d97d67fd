/*
 * Redraws the BassboostWidgetProvider widgets from a boolean state array handed over by
 * enqueueUpdate. For each of the three effects it shows either the active or the inactive button
 * and wires both to a broadcast back to BassboostWidgetProvider. It then stops itself after each
 * command.
 */
package com.belberio.bassboost.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.belberio.bassboost.MainActivity;
import com.belberio.bassboost.R;
import com.belberio.bassboost.widget.BassboostWidgetProvider;

/**
 * Draws the BassboostWidgetProvider widgets from the effect states it is given, in the order
 * bassboost, equalizer, virtualizer.
 */
public class UpdateWidgetService extends Service {

	private static final String EXTRA_IDS = "appWidgetIds";
	private static final String EXTRA_STATES = "states";

	/**
	 * ACTIONS, VIEWS and the states array share one index order: 0 bassboost, 1 equalizer, 2
	 * virtualizer.
	 */
	private static final String[] ACTIONS = {"widget.action.bassboost", "widget.action.equalizer",
			"widget.action.virtualizer"};
	private static final int[][] VIEWS = {
			{R.id.appwidget_button_bassboost_active, R.id.appwidget_button_bassboost_inactive},
			{R.id.appwidget_button_equalizer_active, R.id.appwidget_button_equalizer_inactive},
			{R.id.appwidget_button_virtualizer_active, R.id.appwidget_button_virtualizer_inactive}};

	public static void enqueueUpdate(Context context, int[] appWidgetIds, boolean[] states) {
		context.startService(new Intent(context, UpdateWidgetService.class)
				.putExtra(EXTRA_IDS, appWidgetIds).putExtra(EXTRA_STATES, states));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// states must hold at least ACTIONS.length entries, because the loop below indexes it
			// up to 2.
			boolean[] states = intent.getBooleanArrayExtra(EXTRA_STATES);
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.appwidget_provider_4_1);
			views.setOnClickPendingIntent(R.id.appwidget_buttonHome, PendingIntent.getActivity(this, 0,
					new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
			for (int i = 0; i < ACTIONS.length; i++) {
				// Exactly one of the two buttons is visible: with states[1] true, the equalizer's
				// active button shows and its inactive one is gone.
				views.setViewVisibility(VIEWS[i][0], states[i] ? View.VISIBLE : View.GONE);
				views.setViewVisibility(VIEWS[i][1], states[i] ? View.GONE : View.VISIBLE);
				// Request code i and the action give each effect its own PendingIntent; both
				// buttons of that effect share it, so tapping either sends the same action.
				PendingIntent click = PendingIntent.getBroadcast(this, i, new Intent(ACTIONS[i])
						.setClass(this, BassboostWidgetProvider.class), PendingIntent.FLAG_IMMUTABLE);
				views.setOnClickPendingIntent(VIEWS[i][0], click);
				views.setOnClickPendingIntent(VIEWS[i][1], click);
			}
			AppWidgetManager.getInstance(this).updateAppWidget(intent.getIntArrayExtra(EXTRA_IDS), views);
		}
		// stopSelf(startId) stops the service only if no newer command has arrived, so queued
		// updates still run.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
