/*
 * Turns the camera flash into a torch from a home screen widget. A tap broadcasts the button's
 * current caption as the intent action, and onReceive turns that into the new on or off state.
 * updateAppWidget then redraws every instance and opens the camera to switch the torch. The camera
 * handle, caption and state are static, so all instances share one light and one caption.
 */
package com.brariria;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.widget.RemoteViews;
import android.widget.Toast;

public class WidgetFlashlightProvider extends AppWidgetProvider  { 
	
	/**
	 * Held open while the torch is on; it is released and reopened on every redraw.
	 */
	static Camera camera;
	static String title="Turn On";
	static boolean isLighOn=false;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Without a camera the widgets are not drawn and the user gets a toast.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(context, "Your device doesn't have camera!", Toast.LENGTH_LONG).show();
		}else {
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
	}
    
    static void updateAppWidget(final Context context, AppWidgetManager appWidgetManager, int appWidgetId) throws Exception {
        RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_flashlight);        
       views.setTextViewText(R.id.title, title);
       
       Intent i = new Intent(context, WidgetFlashlightProvider.class);
       // The caption is the action, so tapping Turn On sends Turn On, and onReceive switches the
       // light on.
       i.setAction(title);      
       PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
       views.setOnClickPendingIntent(R.id.topLayout, refreshPendingIntent);
       try {
    	   // Releasing the earlier handle first lets Camera.open succeed, since only one client
    	   // can hold the camera at a time.
    	   if (camera != null) camera.release();
    	   camera = Camera.open();
    	   Parameters params =camera.getParameters();       
    	   if (!isLighOn) {
    		   params.setFlashMode(Parameters.FLASH_MODE_OFF);
    		   camera.setParameters(params);
    		   camera.stopPreview();
    		   camera.release();
    	   }else {
               // The torch needs a running preview, and the preview needs a surface; a texture
               // with name 0 serves for that.
               camera.setPreviewTexture(new SurfaceTexture(0));
               params.setFlashMode(Parameters.FLASH_MODE_TORCH);
               camera.setParameters(params);
               camera.startPreview();
    	   }    	  
       }catch (Exception e) {
			e.printStackTrace();
			// A torch that could not be turned on shows the off state again, and a tap retries.
			if (isLighOn) {
				isLighOn = false;
				title = "Turn On";
				views.setTextViewText(R.id.title, title);
				views.setOnClickPendingIntent(R.id.topLayout, PendingIntent.getBroadcast(context, 0, i.setAction(title), PendingIntent.FLAG_UPDATE_CURRENT));
			}
       }               

       appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public void onReceive(Context context, Intent intent) { 
    	String action = intent.getAction();	         
	    // Only the Turn On action switches the light on; every other action, including the
	    // system's update broadcasts, turns it off.
	    if (action!=null && action.equals("Turn On")) {
	    	 title="Turn Off";
	    	 isLighOn=true;
	    }else {
	    	 title="Turn On";
	    	 isLighOn=false;
	    }
        ComponentName thisWidget = new ComponentName(context, WidgetFlashlightProvider.class); 

        AppWidgetManager manager = AppWidgetManager.getInstance(context); 
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget); 
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            try {
            	updateAppWidget(context, manager, appWidgetId);
            }catch (Exception e) {
				e.printStackTrace();
			}
        }
        // Called after the redraw, so system broadcasts also reach onUpdate.
        super.onReceive(context, intent);
    }
}
