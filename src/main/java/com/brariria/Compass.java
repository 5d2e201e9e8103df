package com.brariria;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Reads the device heading, turns arrowView against it and reports it to the compass screen's
 * mHandler as a message with what 0 and the heading in whole degrees (0 to 359) in arg1.
 */
public class Compass implements SensorEventListener {

    public ImageView arrowView = null;

    private Context context_;
    private SensorManager sensorManager_;

    public Compass(Context context) {
        context_ = context;
        sensorManager_ = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        // The orientation sensor gives the azimuth in degrees in values[0].
        sensorManager_.registerListener(this,
                sensorManager_.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager_.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int heading = (int) event.values[0] % 360;
        arrowView.setRotation(-heading);
        Handler handler = ((CompassBaseActivity) context_).mHandler;
        handler.sendMessage(handler.obtainMessage(0, heading, 0));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
