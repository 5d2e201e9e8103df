/*
 * Robolectric tests for the camera tools started from the home grid. The barcode scanner is fed a
 * synthetic preview frame holding a QR code and must show the decoded text. Mirror and Magnifier
 * must each request an image capture from the expected camera and finish when that capture is
 * cancelled. Every test starts its tool through open, the way a tap on the grid would.
 */
package com.brariria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToolsWithCameraTest {
	/**
	 * Starts Main, reports a camera, taps the named tool's grid cell and returns the intent that
	 * tap started, or null if it started none.
	 */
	static Intent open(String tool) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The camera is enabled after setup but before the click, so the click handler sees a
		// device with a camera.
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// The grid position is the tool's index in Constants.mApps; the same index is also passed
		// as the item id.
		int i = Arrays.asList(Constants.mApps).indexOf(tool);
		((GridView) main.findViewById(R.id.mainGrid)).performItemClick(null, i, i);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void barcodeScannerDecodesAQrCodeInACameraFrame() throws Exception {
		Activity scan = Robolectric.buildActivity(CaptureActivity.class, open("Barcode Scanner")).setup().get();
		BitMatrix qr = new QRCodeWriter().encode("https://brariria.com/tools", BarcodeFormat.QR_CODE, 400, 400);
		// Sized as a YUV 4:2:0 frame: 640x480 luminance bytes followed by half as many chroma
		// bytes, 460800 bytes in all. Only the luminance plane is drawn on.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// A luminance of 255 is white, which leaves a light margin around the code.
		Arrays.fill(frame, (byte) 255);
		// Dark modules are set to 0. The 400x400 code is offset by 120 columns and 40 rows, which
		// centres it: 120+400+120=640 and 40+400+40=480. Module (0,0) lands at byte
		// 40*640+120=25720.
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++)
				if (qr.get(x, y)) frame[(y + 40) * 640 + x + 120] = 0;
		// Reads the activity's private camera field so the shadow can deliver the frame as if the
		// preview had produced it.
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals("https://brariria.com/tools", ((TextView) scan.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void mirrorAsksForTheFrontCameraAndMagnifierForTheRearOneAndBothCloseOnReturn() {
		String[] tools = { "Mirror", "Magnifier" };
		for (int k = 0; k < 2; k++) {
			Intent start = open(tools[k]);
			Class<? extends Activity> c = k == 0 ? MirrorActivity.class : CameraActivity.class;
			Activity tool = Robolectric.buildActivity(c, start).setup().get();
			ShadowActivity.IntentForResult cam = shadowOf(tool).getNextStartedActivityForResult();
			assertEquals("android.media.action.IMAGE_CAPTURE", cam.intent.getAction());
			// Expects 1 for Mirror (k=0) and 0 for Magnifier (k=1), the front and back values of
			// Camera.CameraInfo. The -1 default makes a missing extra fail.
			assertEquals(1 - k, cam.intent.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
			assertFalse(tool.isFinishing());
			// Cancelling the capture must finish the tool, which was not finishing before.
			shadowOf(tool).receiveResult(cam.intent, Activity.RESULT_CANCELED, null);
			assertTrue(tools[k], tool.isFinishing());
		}
		// Checked once after the loop, so only the most recent toast of both runs is compared.
		assertEquals("Use the fingers to pinch and zoom.", ShadowToast.getTextOfLatestToast());
	}
}
