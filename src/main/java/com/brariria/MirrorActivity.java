package com.brariria;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the system camera on the front-facing lens as soon as it starts and closes itself when the
 * camera returns.
 */
public class MirrorActivity extends ListActivity {
    private static final int ACTIVITY_CAMERA = 0;	
   
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE"); //MediaStore.ACTION_IMAGE_CAPTURE
		i.putExtra("android.intent.extras.CAMERA_FACING", 1);
		startActivityForResult(i, ACTIVITY_CAMERA);
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Any result from the camera, including a cancel, ends this activity.
		switch(requestCode) {
		case ACTIVITY_CAMERA:
			finish();			
			break;			
		}
	}
    
}
