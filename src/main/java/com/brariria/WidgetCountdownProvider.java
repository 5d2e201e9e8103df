/*
 * Draws each countdown widget from its stored record, whose title, skin, date pattern and target
 * date are split from one comma-separated string. It counts whole days from today to the target
 * and picks the label from that count. It applies the skin as the widget background and makes a
 * tap reopen the configuration screen for that widget. The configuration screen calls
 * updateAppWidget directly after saving, and the system calls onUpdate for periodic refreshes.
 */
package com.brariria;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WidgetCountdownProvider extends AppWidgetProvider {
 
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
 
 final int N = appWidgetIds.length;
 
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            // Each widget is drawn on its own, so one bad record does not stop the others.
            try {
            	updateAppWidget(context, appWidgetManager, appWidgetId);
            }catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) throws Exception {
        RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_countdown);
     
        String titlePrefix = WidgetCountdownConfigure.loadTitlePref(context, appWidgetId);
        if(titlePrefix != null){
        	String[] parts=titlePrefix.split(",");
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        	Calendar calFrom = Calendar.getInstance();
        	// Formatting today and parsing it back drops the time of day, leaving today's
        	// midnight.
        	calFrom.setTime(sdf.parse(sdf.format(calFrom.getTime())));
        	Date dTo = sdf.parse(parts[3]);
        	Calendar calTo = Calendar.getInstance();
        	calTo.setTime(dTo);        	
        	// This counts calendar days from today's midnight to the target's, rounded so a
        	// summer-time hour does not matter. Tomorrow gives 1, today 0 and yesterday -1.
        	int diffInDays =(int)Math.round((calTo.getTimeInMillis() - calFrom.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
        	views.setTextViewText(R.id.eventTitle, parts[0]);  
        	// The stored date is always yyyy-MM-dd; it is shown in the pattern chosen for this
        	// widget.
        	views.setTextViewText(R.id.eventDate, Util.ConvertDateFormats("yyyy-MM-dd", parts[2], parts[3]));
        	views.setTextViewText(R.id.daysLeft, ""+diffInDays);
        	// Counts 0 and 1 take the singular label. A negative count then replaces it with PAST,
        	// so the order of these two lines matters.
        	if (diffInDays==0 || diffInDays==1) views.setTextViewText(R.id.daysLeftLabel, "Day left");
        	else views.setTextViewText(R.id.daysLeftLabel, "Days left");
        	if (diffInDays<0) views.setTextViewText(R.id.daysLeftLabel, "PAST");

    		// Names are matched case-insensitively. A name matching none leaves the layout's own
    		// background, and Transparent clears it with resource 0.
    		if ("Black".equalsIgnoreCase(parts[1])) views.setInt(R.id.topLayout,"setBackgroundResource", R.drawable.button_black_selector);    		
    		if ("Blue".equalsIgnoreCase(parts[1])) views.setInt(R.id.topLayout,"setBackgroundResource", R.drawable.button_blue_selector);    		
    		if ("Green".equalsIgnoreCase(parts[1])) views.setInt(R.id.topLayout,"setBackgroundResource", R.drawable.button_green_selector);    		
    		if ("Red".equalsIgnoreCase(parts[1])) views.setInt(R.id.topLayout,"setBackgroundResource", R.drawable.button_red_selector);    		
    		if ("Slate Blue".equalsIgnoreCase(parts[1])) views.setInt(R.id.topLayout,"setBackgroundResource", R.drawable.button_purple_selector);    		
    		if ("Yellow".equalsIgnoreCase(parts[1])) views.setInt(R.id.topLayout,"setBackgroundResource", R.drawable.button_yellow_selector);
    		if ("Transparent".equalsIgnoreCase(parts[1])) views.setInt(R.id.topLayout,"setBackgroundResource", 0);
     
       
           Intent i = new Intent(context, WidgetCountdownConfigure.class);
           // The widget id is the request code because intents differing only in extras would
           // share one PendingIntent, and every widget would then open the same configuration.
           PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);
           i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
           pendingIntent = PendingIntent.getActivity(context, appWidgetId, i , 
           PendingIntent.FLAG_UPDATE_CURRENT);        
           views.setOnClickPendingIntent(R.id.topLayout, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
 
}
