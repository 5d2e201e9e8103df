package com.brariria.worldclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.brariria.R;

/**
 * World clock home-screen widget: a list of the saved cities served by WidgetService. A tap on a
 * row opens the world clock.
 */
public class AppWidget extends AppWidgetProvider {

	/**
	 * Sent by MainActivity on each resume: every instance redraws and reloads its list.
	 */
	public static final String UPDATE_WIDGET = "com.brariria.worldclock.UPDATE_WIDGET";
	/**
	 * Fill-in extra of a row tap, holding the row's city name.
	 */
	public static final String EXTRA_WORD = "com.brariria.worldclock.WORD";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateAll(context, appWidgetManager, appWidgetIds);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (UPDATE_WIDGET.equals(intent.getAction())) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, AppWidget.class));
			updateAll(context, manager, appWidgetIds);
		}
		super.onReceive(context, intent);
	}

	private static void updateAll(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The flags are read here too, since the world clock may not have run in this process.
		Constants.load(context);
		for (int i = 0; i < appWidgetIds.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], buildViews(context, appWidgetIds[i]));
		}
		// The times and the city list are read again by each instance's WidgetViewsFactory.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetList);
	}

	private static RemoteViews buildViews(Context context, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.world_clock_widget);

		Intent svcIntent = new Intent(context, WidgetService.class);
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The data makes each instance's intent distinct, so each gets its own factory.
		svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
		views.setRemoteAdapter(R.id.widgetList, svcIntent);
		views.setEmptyView(R.id.widgetList, R.id.widgetEmpty);

		Intent clickIntent = new Intent(context, MainActivity.class);
		PendingIntent clickPI = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setPendingIntentTemplate(R.id.widgetList, clickPI);

		views.setInt(R.id.widgetLayout, "setBackgroundColor",
			Constants.isTransparentWidget ? Color.TRANSPARENT : Color.BLACK);
		return views;
	}
}
