/*
 * Stand-in for the Barcode Scanner app's com.google.zxing.client.android.CaptureActivity, which no
 * registry serves. Opens the rear camera, decodes each preview frame with zxing core
 * (MultiFormatReader) and shows the decoded text on screen.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Camera preview with the last decoded text (android.R.id.text1) over its bottom edge.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final MultiFormatReader mReader = new MultiFormatReader();
	private Camera mCamera;
	private SurfaceHolder mHolder;
	private TextView mResultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout root = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		root.addView(preview);

		mResultView = new TextView(this);
		mResultView.setId(android.R.id.text1);
		mResultView.setText("Point the camera at a barcode");
		mResultView.setTextSize(20);
		mResultView.setBackgroundColor(0x99000000);
		mResultView.setTextColor(0xffffffff);
		root.addView(mResultView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The rear camera; frames arrive through onPreviewFrame once the preview runs.
		mCamera = Camera.open();
		mCamera.setPreviewCallback(this);
		if (mHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
	}

	/**
	 * The frame is NV21 (the preview default): its first width*height bytes are the luminance
	 * plane that zxing reads.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			mResultView.setText(result.getText());
		} catch (NotFoundException e) {
			// No code in this frame; the last decoded text stays.
		} finally {
			mReader.reset();
		}
	}
}
