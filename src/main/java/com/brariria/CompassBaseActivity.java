/*
 * Base activity for compass screens that lets the user switch between a live camera surface and a
 * still image and toggle a vertical line overlay. A subclass calls setLayoutId before this
 * onCreate, which inflates that layout and warns with a toast and a dialog when the device reports
 * no compass. settingMenuFunc, settingBackgroundFunc and settingLineFunc each open a transparent
 * dialog whose rows and controls route to onClick, which applies the choice and dismisses that
 * dialog. Both choices persist as booleans in the "com.compass.main" preferences, defaulting to
 * true. surfaceView_, rootImageView_ and lineRelativeLayout_ must be assigned before onClick,
 * showCamera or hideCamera use them.
 */
package com.brariria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class CompassBaseActivity extends Activity implements android.view.View.OnClickListener
{	
	/**
	 * Layout resource inflated by onCreate; it stays 0 until setLayoutId is called, so subclasses
	 * set it before calling super.onCreate.
	 */
	private int layoutId;
    public Handler mHandler = null;
    
    /**
     * Whichever dialog a setting method opened last; onClick dismisses it, so one of those methods
     * must have run before a click arrives.
     */
    public Dialog menuDialog_ = null;
    public ImageView rootImageView_ = null;
    public RelativeLayout cameraMenuRelativeLayout_ = null;
    public RadioButton cameraRadioButton_ = null;
    public RelativeLayout imageMenuRelativeLayout_ = null;
    public RadioButton imageRadioButton_ = null;
    public RelativeLayout lineMenuRelativeLayout_ = null;
    public CheckBox lineCheckBox_ = null;
    public boolean previewing_ = false;
    public RelativeLayout lineRelativeLayout_ = null;
    
    public SurfaceView surfaceView_;
    public Camera camera_;
    public SurfaceHolder surfaceHolder_;
    
    /**
     * Static, so the last location is shared by every instance; only getLocation writes it.
     */
    public static Location g_CurrentLocation = null;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(layoutId);
		
        if(!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS))) {
            // Duration 1 is Toast.LENGTH_LONG. The dialog only informs; the screen keeps running.
            Toast.makeText(this, "No compass sensor on this device.", 1).show();
            new AlertDialog.Builder(this).setTitle("Alert").setMessage("No compass sensor on this device.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                }
              }).show();
        }
    }
    
	protected void setLayoutId(Context myApp, int id){
		// Only the id is stored, for onCreate to inflate.
		layoutId = id;
	}
    
    public void onClick(View v) {
        // Each case pairs a dialog row with its control, so tapping either does the same thing;
        // ids outside these cases do nothing.
        switch(v.getId()) {
        case R.id.cameralayout:
        case R.id.cameraRadioButton:
            showCamera();
            menuDialog_.dismiss();
            break;
        case R.id.imagelayout:
        case R.id.imageRadioButton:
            hideCamera();
            menuDialog_.dismiss();
            break;
    	case R.id.linelayout:
    	case R.id.lineCheckBox:
            // The flag is flipped in preferences first and then read back, so the overlay's
            // visibility matches the stored value.
            setVerticalFlag(!getVerticalFlag());
            lineRelativeLayout_.setVisibility(getVerticalFlag() ? View.VISIBLE : View.GONE);
            menuDialog_.dismiss();
    		break;
        }
    }
    
    public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor's lifecycle to this activity; a null cursor leaves the
		// result null.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			// Throws IllegalArgumentException if the DATA column is absent from the result.
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		}
		return res;
	}
    
    public void showCamera()
    {
		// The choice is saved before the views swap; INVISIBLE keeps the hidden view's layout
		// space, unlike GONE.
		setCameraFlag(true);
    	surfaceView_.setVisibility(View.VISIBLE);
		rootImageView_.setVisibility(View.INVISIBLE);
    }
    
    public void hideCamera()
    {
		setCameraFlag(false);
    	surfaceView_.setVisibility(View.INVISIBLE);
		rootImageView_.setVisibility(View.VISIBLE);
    }
    
    public boolean hasCamera()
    {
    	return (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA));
    }
    
    public void getLocation()
	{		
		// Copies the tracker's location only when its canGetLocation flag is set; otherwise the
		// shared location keeps its earlier value, null at first.
		GPSTracker mGPS = new GPSTracker(this);

		if(mGPS.canGetLocation ){

			g_CurrentLocation = mGPS.location;			
		}
	}
    
    public void settingMenuFunc()
    {
        menuDialog_ = new Dialog(this);
        menuDialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog_.setContentView(R.layout.menucustomlayout);
        menuDialog_.show();
        // ColorDrawable(0) is fully transparent, so only the dialog layout itself draws.
        menuDialog_.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        
        // These fields are rebound to the new dialog's views on each call, replacing those of any
        // earlier dialog.
        cameraMenuRelativeLayout_ = (RelativeLayout) menuDialog_.findViewById(R.id.cameralayout);
        imageMenuRelativeLayout_ = (RelativeLayout) menuDialog_.findViewById(R.id.imagelayout);
        lineMenuRelativeLayout_ = (RelativeLayout) menuDialog_.findViewById(R.id.linelayout);
        
        cameraRadioButton_ = (RadioButton) menuDialog_.findViewById(R.id.cameraRadioButton);
        imageRadioButton_ = (RadioButton) menuDialog_.findViewById(R.id.imageRadioButton);
        lineCheckBox_ = (CheckBox) menuDialog_.findViewById(R.id.lineCheckBox);
        
        // Without a camera feature both background rows are hidden, leaving only the line option.
        if (hasCamera()) {
            cameraMenuRelativeLayout_.setVisibility(View.VISIBLE);
            imageMenuRelativeLayout_.setVisibility(View.VISIBLE);
        }
        else
        {
            cameraMenuRelativeLayout_.setVisibility(View.GONE);
            imageMenuRelativeLayout_.setVisibility(View.GONE);
        }
        
        cameraMenuRelativeLayout_.setOnClickListener(this);
        imageMenuRelativeLayout_.setOnClickListener(this);
        lineMenuRelativeLayout_.setOnClickListener(this);
        cameraRadioButton_.setOnClickListener(this);
        imageRadioButton_.setOnClickListener(this);
        lineCheckBox_.setOnClickListener(this);
        
        // Both radio buttons are set explicitly so their state mirrors the stored camera flag,
        // true by default.
        if (getCameraFlag()) {
            cameraRadioButton_.setChecked(true);
            imageRadioButton_.setChecked(false);
        }
        else
        {
            cameraRadioButton_.setChecked(false);
            imageRadioButton_.setChecked(true);
        }
        
        if (getVerticalFlag()) {
            lineCheckBox_.setChecked(true);
        }
        else
        {
            lineCheckBox_.setChecked(false);
        }
    }
    
    /**
     * Same setup as settingMenuFunc but with only the camera and image rows; the line fields keep
     * whatever an earlier dialog bound.
     */
    public void settingBackgroundFunc()
    {
    	menuDialog_ = new Dialog(this);
    	menuDialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	menuDialog_.setContentView(R.layout.menubackgroundlayout);
        menuDialog_.show();
        menuDialog_.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        
        cameraMenuRelativeLayout_ = (RelativeLayout) menuDialog_.findViewById(R.id.cameralayout);
        imageMenuRelativeLayout_ = (RelativeLayout) menuDialog_.findViewById(R.id.imagelayout);
        
        cameraRadioButton_ = (RadioButton) menuDialog_.findViewById(R.id.cameraRadioButton);
        imageRadioButton_ = (RadioButton) menuDialog_.findViewById(R.id.imageRadioButton);
        
        if (hasCamera()) {
            cameraMenuRelativeLayout_.setVisibility(View.VISIBLE);
            imageMenuRelativeLayout_.setVisibility(View.VISIBLE);
        }
        else
        {
            cameraMenuRelativeLayout_.setVisibility(View.GONE);
            imageMenuRelativeLayout_.setVisibility(View.GONE);
        }
        
        cameraMenuRelativeLayout_.setOnClickListener(this);
        imageMenuRelativeLayout_.setOnClickListener(this);
        cameraRadioButton_.setOnClickListener(this);
        imageRadioButton_.setOnClickListener(this);
        
        if (getCameraFlag()) {
            cameraRadioButton_.setChecked(true);
            imageRadioButton_.setChecked(false);
        }
        else
        {
            cameraRadioButton_.setChecked(false);
            imageRadioButton_.setChecked(true);
        }
    }
    
    /**
     * Line-only dialog; onClick toggles the activity's own lineRelativeLayout_, not a view in this
     * dialog.
     */
    public void settingLineFunc()
    {
    	menuDialog_ = new Dialog(this);
        menuDialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog_.setContentView(R.layout.menulinelayout);
        menuDialog_.show();
        menuDialog_.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        
        lineMenuRelativeLayout_ = (RelativeLayout) menuDialog_.findViewById(R.id.linelayout);
        lineCheckBox_ = (CheckBox) menuDialog_.findViewById(R.id.lineCheckBox);
        
        lineMenuRelativeLayout_.setOnClickListener(this);
        lineCheckBox_.setOnClickListener(this);
        
        if (getVerticalFlag()) {
            lineCheckBox_.setChecked(true);
        }
        else
        {
            lineCheckBox_.setChecked(false);
        }
    }       
    
	/**
	 * Size in pixels of the default display, read fresh on each call; getHeight does the same for
	 * height.
	 */
	public int getWidth()
	{
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display dispDefault = windowManager.getDefaultDisplay();

        int width = dispDefault.getWidth();
        return width;
	}
	public int getHeight()
	{
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display dispDefault = windowManager.getDefaultDisplay();

        int height = dispDefault.getHeight();
        
        return height;
	}
	
	public void setCameraFlag(boolean val)
	{
		// Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
		SharedPreferences settings = getSharedPreferences("com.compass.main", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("CAMERA", val);
		editor.commit();
	}
	
	public boolean getCameraFlag()
	{
		SharedPreferences settings = getSharedPreferences("com.compass.main", 0);
		// Defaults to true, so camera mode is assumed until something stores false.
		return settings.getBoolean("CAMERA", true);
	}
	
	public void setVerticalFlag(boolean val)
	{
		SharedPreferences settings = getSharedPreferences("com.compass.main", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("LINE", val);
		editor.commit();
	}
	
	public boolean getVerticalFlag()
	{
		SharedPreferences settings = getSharedPreferences("com.compass.main", 0);
		// Also defaults to true, so the line overlay starts enabled.
		return settings.getBoolean("LINE", true);
	}
}
