/*
 * Runs a small calculator inside a home screen widget. updateAppWidget binds every key to a
 * broadcast whose action has the form calc;key;widgetId. onReceive parses that action, edits the
 * expression held for that widget and pushes the changed views back. Expressions live in
 * displayMap and views in viewMap, both static and keyed by the widget id as a string, so they
 * last only as long as the process. If a broadcast arrives after the maps are gone, onReceive
 * rebuilds them through onUpdate before handling the key.
 */
package com.brariria;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.HashMap;

import org.javia.arity.Symbols;

public class WidgetProvider extends AppWidgetProvider {
 
    /**
     * Expression typed so far for each widget; an absent entry means nothing has been typed.
     */
    static HashMap<String, String> displayMap;
    /**
     * Last RemoteViews built for each widget, reused so that a key press changes only the texts it
     * sets.
     */
    static HashMap<String, RemoteViews> viewMap;
 
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
 	// The maps are made once per process, so an update keeps every widget's expression in progress.
 	if (displayMap == null) displayMap = new HashMap<String, String>();
 	if (viewMap == null) viewMap = new HashMap<String, RemoteViews>();
 	final int N = appWidgetIds.length;

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            try {
            	updateAppWidget(context, appWidgetManager, appWidgetId);
            }catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    /**
     * Needs viewMap to exist, so it must run after onUpdate has created the maps.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) throws Exception {
        RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget);

        viewMap.put("" + appWidgetId, views);
        
        views.setOnClickPendingIntent(R.id.digit0, clickButton(context, "0", appWidgetId));
        views.setOnClickPendingIntent(R.id.digit1, clickButton(context, "1", appWidgetId));
        views.setOnClickPendingIntent(R.id.digit2, clickButton(context, "2", appWidgetId));
        views.setOnClickPendingIntent(R.id.digit3, clickButton(context, "3", appWidgetId));
        views.setOnClickPendingIntent(R.id.digit4, clickButton(context, "4", appWidgetId));
        views.setOnClickPendingIntent(R.id.digit5, clickButton(context, "5", appWidgetId));
        views.setOnClickPendingIntent(R.id.digit6, clickButton(context, "6", appWidgetId));
        views.setOnClickPendingIntent(R.id.digit7, clickButton(context, "7", appWidgetId));
        views.setOnClickPendingIntent(R.id.digit8, clickButton(context, "8", appWidgetId));
        views.setOnClickPendingIntent(R.id.digit9, clickButton(context, "9", appWidgetId));
        views.setOnClickPendingIntent(R.id.percent, clickButton(context, context.getResources().getString(R.string.percent), appWidgetId));
        views.setOnClickPendingIntent(R.id.dot, clickButton(context, context.getResources().getString(R.string.dot), appWidgetId));
        views.setOnClickPendingIntent(R.id.equal, clickButton(context, context.getResources().getString(R.string.equal), appWidgetId));
        views.setOnClickPendingIntent(R.id.plus, clickButton(context, context.getResources().getString(R.string.plus), appWidgetId));        
        views.setOnClickPendingIntent(R.id.minus, clickButton(context, context.getResources().getString(R.string.minus), appWidgetId));
        views.setOnClickPendingIntent(R.id.mul, clickButton(context, context.getResources().getString(R.string.mul), appWidgetId));
        views.setOnClickPendingIntent(R.id.div, clickButton(context, context.getResources().getString(R.string.div), appWidgetId));
        views.setOnClickPendingIntent(R.id.del, clickButton(context, "C", appWidgetId));
        views.setOnClickPendingIntent(R.id.delAll, clickButton(context, "AC", appWidgetId));    
        
        // The appHome key opens the main activity, with the widget id as its request code.
        Intent i = new Intent(context, Main.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, i , PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.appHome, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
 
    public void onReceive(Context context, Intent intent) {
        // Dispatches the system's update broadcasts to onUpdate first.
        super.onReceive(context, intent);

        // A null map means the process has restarted since the last update. Rebuilding restores
        // the views and key bindings, but earlier expressions are lost.
        if (viewMap == null) {
	        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	        onUpdate(context, appWidgetManager, appWidgetIds);
        }
        
        String action = intent.getAction();	        
        if (action != null) {
	        if (action.startsWith("calc")) {
	        	// Example: calc;7;12 gives key 7 for widget 12.
	        	String[] arr = action.split(";");
	        	String num = arr[1];
	        	int appWidgetId = Integer.parseInt(arr[2]);

		        RemoteViews views = viewMap.get("" + appWidgetId);
		        // A widget with no stored views gets a fresh layout, so the update still has
		        // something to send.
		        if (views == null) views = new RemoteViews(context.getPackageName(), R.layout.widget);
	        	String display = displayMap.get("" + appWidgetId);
	        	
	        	if (num.equals("=")) {
		        	try {
		        		Symbols mSymbols=new Symbols();
		        		int ROUND_DIGITS = 1;
		                // Evaluates the whole expression with the arity library and shows the
		                // value in the result field. An expression that fails to evaluate leaves
		                // the result as it was.
		                String result = org.javia.arity.Util.doubleToString(mSymbols.eval(display), 20, ROUND_DIGITS);
		        		views.setTextViewText(R.id.result, result);
		        	}catch (Exception e) {}
	        	}else if (num.equals("C")) {
	        		// C removes the last character, so 12+3 becomes 12+; on an empty expression it
	        		// just blanks both fields.
	        		if (display != null && !display.equals("")) {
	        			display = display.substring(0,display.length()-1);
		        		views.setTextViewText(R.id.display, display);	        			        			
			        	displayMap.put("" + appWidgetId, display);
	        		}else {
	        			views.setTextViewText(R.id.display, "");
			        	views.setTextViewText(R.id.result, "");	        			
	        		}
	        	}else if (num.equals("AC")) {
		        	views.setTextViewText(R.id.display, "");
		        	views.setTextViewText(R.id.result, "");
		        	// Only this widget's expression is cleared.
		        	displayMap.remove("" + appWidgetId);
	        	}else {
	        		if (display != null) {
	        			// Any other key is appended to the expression, so 12 followed by + gives
	        			// 12+.
	        			display = display + num;
	        		}else {
	        			display = num;
	        		}
		        	displayMap.put("" + appWidgetId, display);
		        	views.setTextViewText(R.id.display, display);
	        	}

	    		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    		// Sending the whole stored views object keeps the key bindings along with the new
	    		// texts.
	    		appWidgetManager.updateAppWidget(appWidgetId, views);

	        }
        }
    }
    
    /**
     * Request code and flags are 0 for every key. The action string carries the key and widget id,
     * and that is what keeps each PendingIntent distinct.
     */
    private static PendingIntent clickButton(Context context, String action, int appWidgetId) {
        Intent intent = new Intent(context, WidgetProvider.class);
    	intent.setAction("calc;" + action + ";" + appWidgetId);
    	return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
