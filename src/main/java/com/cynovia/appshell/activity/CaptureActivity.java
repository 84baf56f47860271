/*
 * Scans codes from the camera preview one frame at a time with ZXing's MultiFormatReader, then
 * returns the decoded text under PubConfig.Result_Str with RESULT_OK. The camera opens once the
 * surface exists: on first show through surfaceCreated, and afterwards in onResume, guarded by
 * mHasSurface. It is released in onPause. Each frame is requested with a one-shot callback that is
 * re-armed only after a failed decode, so frames never pile up while one is being decoded.
 */
package com.cynovia.appshell.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cynovia.appshell.config.PubConfig;
import com.cynovia.timehome.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫：逐帧识别相机预览中的二维码/条码，识别到后把文本放在 Result_Str 中返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView mSurfaceView;
	private Camera mCamera;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so onResume can reopen the camera when the
	 * surface outlived a pause and surfaceCreated will not fire again.
	 */
	private boolean mHasSurface = false;
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 预览按竖屏显示（后置摄像头旋转90度）
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_capture);
		mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
		mSurfaceView.getHolder().addCallback(this);
		findViewById(R.id.activity_capture_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHasSurface) {
			openCamera(mSurfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// Clears the callback before stopping and releasing, so no frame is delivered to a
			// released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		mCamera = Camera.open();
		Camera.Parameters params = mCamera.getParameters();
		if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(params);
		}
		// Rotates only the on-screen preview to match the fixed portrait orientation; the frame
		// bytes still arrive in sensor orientation.
		mCamera.setDisplayOrientation(90);
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			finish();
			return;
		}
		mCamera.startPreview();
		mCamera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// NV21 的前 width*height 字节就是亮度，整帧识别
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop rectangle is the whole preview, not mirrored; a 640x480 frame gives a crop of
		// 0,0 to 640,480.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra(PubConfig.Result_Str, result.getText()));
			finish();
		} catch (ReaderException e) {
			// 没识别到，等下一帧
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}
}
