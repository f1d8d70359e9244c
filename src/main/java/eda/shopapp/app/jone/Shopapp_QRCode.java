/*
 * Opens the camera when the preview surface exists, restarts the preview with this activity as the
 * frame callback whenever the surface changes, and releases the camera when the surface goes. Each
 * frame is decoded as it arrives. The first success sets m_bDecoded, so later frames are dropped
 * while the result screen starts. surfaceChanged and surfaceDestroyed use m_csCamera directly, so
 * they rely on surfaceCreated having set it first.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QRコード読み取り画面。カメラのプレビューを表示し、プレビューの各フレームからQRコードを探す。
 * 読み取れたら、その文字列を"Text"に入れてActivity_QRCode_Resultを開く。
 */
public class Shopapp_QRCode extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	Activity m_csActivity = null;
	Camera m_csCamera = null;
	QRCodeReader m_csReader = new QRCodeReader();
	boolean m_bDecoded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopapp_qrcode);

		m_csActivity = this;

		SurfaceView svPreview = (SurfaceView) findViewById(R.id.preview_view);
		svPreview.getHolder().addCallback(this);
	}

	// プレビュー面ができたらカメラを開く
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_csCamera = Camera.open();
		try {
			m_csCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// プレビュー開始
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Stopping first lets this run again after a surface change without starting a preview
		// that is already running.
		m_csCamera.stopPreview();
		m_csCamera.setPreviewCallback(this);
		m_csCamera.startPreview();
	}

	// カメラを放す
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_csCamera.setPreviewCallback(null);
		m_csCamera.stopPreview();
		m_csCamera.release();
		m_csCamera = null;
	}

	// プレビューの1フレーム(NV21)からQRコードを読む
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (m_bDecoded) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Only the luminance plane is read, which is the first width×height bytes of the NV21
		// frame, taken as the whole frame and not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = m_csReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// The flag is set before the next screen starts, so frames arriving before finish
			// takes effect are ignored.
			m_bDecoded = true;
			Intent intent = new Intent();
			intent.setClass(m_csActivity, Activity_QRCode_Result.class);
			intent.putExtra("Text", result.getText());
			m_csActivity.startActivity(intent);
			m_csActivity.finish();
		} catch (ReaderException e) {
			// このフレームにQRコードはない: 次のフレームを待つ
		} finally {
			// The reader is reset after every frame, whether or not a code was found.
			m_csReader.reset();
		}
	}
}
