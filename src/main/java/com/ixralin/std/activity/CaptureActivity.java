/*
 * Screen that decodes a QR code from the live camera preview. onResume opens the camera and
 * onPause releases it. The preview starts once both the camera and the surface exist, whichever
 * comes second. Each frame goes to onPreviewFrame, which tries ZXing on its luminance bytes. The
 * first decoded text is returned to the caller and the screen closes.
 */
package com.ixralin.std.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机预览的每一帧交给ZXing解码，解出后以结果码100返回，文字放在"result"里
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Lets onResume and surfaceCreated agree on who starts the preview, since either can come
	 * first.
	 */
	private boolean hasSurface;
	private Camera.Size previewSize;
	/**
	 * A single reader is reused across frames and reset after each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫描二维码");
		SurfaceView surfaceView = new SurfaceView(this);
		setContentView(surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws if the camera is busy or not allowed, and on some devices returns
			// null when there is no back camera. Both cases close the screen.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera failed", e);
		}
		if (camera == null) {
			finish();
			return;
		}
		// Kept so each frame knows its width and height without calling getParameters again.
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame arrives for a
			// camera already released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "start preview failed", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 预览帧为YUV格式，前width*height字节是亮度，直接用来解码
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Example: a 640x480 frame gives a 640x480 crop starting at 0,0, reading the first 307200
		// luminance bytes and ignoring the colour data after them.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
				previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Clears the callback at once, so frames still arriving before finish are not decoded
			// again and cannot set a second result.
			camera.setPreviewCallback(null);
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(100, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有解出二维码，等下一帧
		} finally {
			// Clears state kept from this attempt so the next frame is decoded fresh.
			reader.reset();
		}
	}
}
