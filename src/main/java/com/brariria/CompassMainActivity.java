/*
 * Runs a full-screen compass screen that lays an arrow view over an optional camera preview and
 * shows the heading plus an address for the current location. onCreate builds the views, click
 * listeners and Compass, then installs a handler: message 0 carries a heading in degrees in arg1,
 * which it shows with a quadrant label before refreshing the location text. onResume starts the
 * compass and, when a location provider is on, requests a location and runs AddressTask off the
 * main thread to fill currentAddress and the title. onPause and onStop stop the compass and any
 * location service intent, while the SurfaceHolder callbacks open, preview and release the camera
 * as the preview surface comes and goes.
 */
package com.brariria;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

public class CompassMainActivity extends CompassBaseActivity implements SurfaceHolder.Callback{
    
    private Compass compass_;
    
    private Button mapButton_ = null;
    private Button infoButton_  = null;
    
    private TextView titleTextView_ = null;
    private TextView orientTextView_ = null;
    /**
     * Quadrant labels are indexed by heading/90: 0–89 gives NE, 90–179 SE, 180–269 SW and 270–359
     * NW.
     */
    private String[] orientVal = {"NE","SE","SW","NW"};
    private Intent locationIntent = null;
    
    private ImageView arrowImageView_ = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayoutId(CompassMainActivity.this, R.layout.compass_mainlayout);
        super.onCreate(savedInstanceState); 
   
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        initView();
        setListener();
        initData();
        
        mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                case 0:
                    int val = msg.arg1;
                    // For example, arg1 = 135 gives index 1 and the text "135° SE".
                    orientTextView_.setText(String.format("%d\u00b0 %s", val, orientVal[val/90]));
                    displayLocation();
                    break;
                }
            }
            
        };
    }
    
    public void initView() {
        
        mapButton_ = (Button) findViewById(R.id.mapbtn);
        infoButton_ = (Button) findViewById(R.id.infobtn);
        titleTextView_ = (TextView) findViewById(R.id.titleView);
        orientTextView_ = (TextView) findViewById(R.id.orientTextView);
        lineRelativeLayout_ = (RelativeLayout) findViewById(R.id.lineRelativeLayout);
        
        rootImageView_ = (ImageView) findViewById(R.id.rootImageView);
        rootImageView_.setImageResource(R.drawable.background);

        surfaceView_ =  (SurfaceView) findViewById(R.id.cameraPreview);
       
        arrowImageView_ = (ImageView) findViewById(R.id.arrowImageView);
        RelativeLayout.LayoutParams arrowParam = (RelativeLayout.LayoutParams) arrowImageView_.getLayoutParams();
        // The arrow is a square 7/8 of getWidth() on each side; a width of 800 gives 700 by 700.
        arrowParam.width = getWidth()*7/8;
        arrowParam.height = getWidth()*7/8;
        arrowImageView_.setLayoutParams(arrowParam);
        // Hide the map button on Amazon devices
        if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
            mapButton_.setVisibility(View.GONE);
        }
    }
    
    public void setListener(){
        // The activity itself is the listener, and onClick tells the three views apart by id.
        mapButton_.setOnClickListener(this);
        infoButton_.setOnClickListener(this);
        titleTextView_.setOnClickListener(this);
    }
    
    public void initData(){
        // The preview is shown only when the camera setting is on and the device has a camera;
        // otherwise it is hidden.
        if(getCameraFlag() && hasCamera()) {    
            showCamera();
        } else {
            hideCamera();
        }
        
        lineRelativeLayout_.setVisibility(getVerticalFlag() ? View.VISIBLE : View.GONE);
        
        compass_ = new Compass(this);
        // The arrow view is handed to the Compass right after it is built, before start() is first
        // called in onResume.
        compass_.arrowView = arrowImageView_;
        // The surface callback is registered whenever a camera exists, even with the preview
        // hidden, so surfaceCreated still opens the camera once the surface exists.
        if(hasCamera()) {
            getWindow().setFormat(PixelFormat.UNKNOWN);
            surfaceHolder_ = surfaceView_.getHolder();
            surfaceHolder_.addCallback(this);
            // Push-buffer surfaces are what camera previews require on older Android versions;
            // newer versions ignore this setting.
            surfaceHolder_.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
          
    }
    
    /**
     * Converts decimal degrees to degree-minute-second text by truncating to whole arc seconds;
     * for example, 12.5 becomes 45000 seconds, giving 12 degrees, remainder 1800, 30 minutes and 0
     * seconds, so the result is 12°30'0".
     */
    public String getStringfromLocation(double val){
        long val1 = (long) (val * 3600);
        int degreeVal = (int) (val1/3600);
        val1 = val1 % 3600;
        
        int minVal = (int) (val1/60);
        int secVal = (int) (val1 % 60);
       
        return String.format("%d\u00b0%d'%d\"", degreeVal, minVal, secVal);
    }
    
    String currentAddress;
    public void displayLocation(){
        
        // isNetworkAvailable reports whether the GPS or network location provider is enabled, not
        // whether a data connection exists.
        if (!isNetworkAvailable()) {
            titleTextView_.setText("Location access is disabled. Click here to enable.");
        } else {
            if (g_CurrentLocation != null) {
            }
            
        }
    }         
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // A running preview is stopped before it is rebound, because the surface it drew on has
        // changed.
        if(previewing_) {  
            camera_.stopPreview();  
            previewing_ = false;  
        }  
  
        if(camera_ != null) {  
            try {  
                // If setPreviewDisplay throws, the exception is printed and previewing_ stays
                // false, so the next surfaceChanged skips stopPreview.
                camera_.setPreviewDisplay(surfaceHolder_);  
                camera_.startPreview();  
                previewing_ = true;  
            } catch(IOException e) {  
                e.printStackTrace();  
            }  
        }  
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // An already open camera is reused; otherwise Camera.open() opens the first back-facing
        // camera.
        if(camera_ == null) {
            camera_ = Camera.open();    
        }
        
        // Rotates the preview image 90 degrees clockwise, so a landscape sensor image shows
        // upright in portrait.
        camera_.setDisplayOrientation(90);
         
    }
    
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing the camera and nulling the field makes the next surfaceCreated open a fresh
        // instance.
        camera_.stopPreview();  
        camera_.release();  
        camera_ = null;  
        previewing_ = false;    
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; the switch then handles only the three ids wired
        // in setListener.
        super.onClick(view);
        
        int viewId = view.getId();
        switch(viewId){
        case R.id.mapbtn:
            // currentAddress is filled in by AddressTask and goes into the geo URI as the encoded
            // query, left empty until the lookup has run.
            if (isNetworkAvailable() && g_CurrentLocation != null) {
                double lat = g_CurrentLocation.getLatitude();
                double lng = g_CurrentLocation.getLongitude();
                
                // With lat 40.5, lng -73.25 and no address yet, the URI is "geo:40.5,-73.25?q=";
                // Uri.encode escapes spaces and symbols in the address.
                String uri = "geo:" + lat + ","+
                        lng + "?q="+Uri.encode(currentAddress == null ? "" : currentAddress);
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri
                                     .parse(uri));
                startActivity(intent1);
            }
            break;
        case R.id.infobtn:
        {
            settingMenuFunc();
        }      
        break;
        
        case R.id.titleView:
        {
            // Tapping the title opens the location settings only while both providers are off,
            // which is when the title shows the enable prompt.
            if (!isNetworkAvailable()) {
                startActivity(new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
        break;
        default:
        break;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    protected void onPause() { 
        super.onPause(); 
        if (compass_ != null) {
            compass_.stop();
        }
        // locationIntent is nulled after stopping, so the same check in onStop does nothing after
        // onPause has run.
        if(locationIntent != null){
            stopService(locationIntent);
            locationIntent = null;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (compass_ != null) {
            compass_.start();
        }
        
        // Without an enabled provider, the title shows the prompt that the titleView click handler
        // acts on.
        if (!isNetworkAvailable()) {
            titleTextView_.setText("Location access is disabled. Click here to enable.");
        } else {
            getLocation();
            displayLocation();
            // The lookup starts only with a location fix, because doInBackground reads
            // g_CurrentLocation's coordinates.
            if (g_CurrentLocation != null) {
                AddressTask _addressTask = new AddressTask();
                _addressTask.execute(CompassMainActivity.this);
            }
        }
    }

    public boolean isNetworkAvailable() 
    {
        boolean isGPSEnabled = false;
        try {
            // Any exception here, such as from a null manager, is printed and leaves the result
            // false.
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
            
            // True if GPS is enabled or, failing that, if the network provider is.
            isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            
            if (!isGPSEnabled) {
                // Fall back to the network provider when GPS is off
                isGPSEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return isGPSEnabled;
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (compass_ != null) {
            compass_.stop();
        }
        if(locationIntent != null){
            stopService(locationIntent);
            locationIntent = null;
        }
    }
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
        MenuInflater inflater = getMenuInflater(); 
        inflater.inflate(R.menu.compass_settingmenu, menu); 
        return super.onCreateOptionsMenu(menu); 
    } 
    
    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
        // Returns true for the two items handled here and defers every other item to the base
        // class.
        boolean bRet =true;
        switch(item.getItemId()){
        
        case R.id.lineMenu:
            settingLineFunc();
            break;
        case R.id.backgroundMenu:
            settingBackgroundFunc();
            break;
        default:
            bRet = super.onOptionsItemSelected(item);
            break;
        }
        return bRet;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
      boolean bRet = false;
      switch (keyCode) {
      // Back and Home both close the activity and return false instead of passing the key on.
      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_HOME:
          finish();
          break;
      default:
          bRet = super.onKeyDown(keyCode, event);
          break;
      }

      return bRet;
    }
    
    /**
     * Looks up an address on a background thread, stores it in currentAddress for the map button's
     * geo query, and then shows it in the title on the main thread.
     */
    protected class AddressTask extends AsyncTask<Context, Integer, String> {
        @Override
        protected String doInBackground(Context... params) {
            // Coordinates go to Util.GetAddress as decimal strings built by concatenation, for
            // example "40.5" and "-73.25".
            currentAddress = Util.GetAddress(params[0], g_CurrentLocation.getLatitude() + "", g_CurrentLocation
                    .getLongitude() + "");
            return currentAddress;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            titleTextView_.setText(result);
        }

    }
}
