/*
 * Opens the scanner from the configure screen's scan button, builds a camera preview frame holding
 * a QR code, feeds it through the camera's preview callback and hands the scanner's result back to
 * the configure screen. A blank frame first must leave the scanner open; the QR frame then
 * finishes it with result code 100 and the decoded serial lands in the code field.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixralin.AppTestRunner;
import com.ixralin.std.mirhz.smartcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** The configure screen's scan button, a QR code in a camera preview frame, the code in the code field. */
@RunWith(AppTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void qrFrameComesBackIntoTheCodeField() throws Exception {
		ConfigureActivity configure = Robolectric.buildActivity(ConfigureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfigureActivity.class)).setup().get();
		configure.findViewById(R.id.input_code_bt).performClick();
		IntentForResult toCapture = shadowOf(configure).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, toCapture.intent).setup().get();

		// The camera is a private field, read by reflection to reach its shadow.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A square code with sides equal to the preview height, so it fits the shorter side; a 640
		// by 480 preview gets a 480 by 480 code.
		BitMatrix qr = new QRCodeWriter().encode("ACCF23000099", BarcodeFormat.QR_CODE, size.height, size.height);
		// An NV21 frame: width times height luma bytes followed by half as many chroma bytes, e.g.
		// 307200 plus 153600 for 640 by 480; only the luma plane is written.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luma 0 and all else 255; columns past the code's width stay
				// white.
				frame[y * size.width + x] = (byte) (x < size.height && qr.get(x, y) ? 0 : 255);
			}
		}
		// An all-zero frame holds no code, so the scanner keeps running.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		assertEquals(100, shadowOf(capture).getResultCode());

		// Delivers the scanner's result intent to the configure screen under the original request.
		shadowOf(configure).receiveResult(toCapture.intent, 100, shadowOf(capture).getResultIntent());
		assertEquals("ACCF23000099", ((TextView) configure.findViewById(R.id.input_code_edit)).getText().toString());
	}
}
