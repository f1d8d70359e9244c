/*
 * Robolectric tests for the QR code reader, which feed it fake camera frames; a ContentServer is
 * started before each test and stopped after it. Showing plays the surface callbacks a device
 * would send, so the reader starts its preview. Frame then builds an NV21 frame and passes it to
 * the camera's preview callback. A decoded code finishes the reader and opens the result screen,
 * while a frame with no code leaves the reader waiting.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

	private ContentServer m_csServer;

	@Before
	public void setUp() {
		m_csServer = AppRun.StartServer("stubs/data");
	}

	@After
	public void tearDown() {
		m_csServer.stop();
	}

	/** The reader with its preview surface up, as a device brings it. */
	static Shopapp_QRCode Showing(Shopapp_QRCode reader) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) reader.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Each registered callback gets surfaceCreated, then one 640x480 surfaceChanged with
		// format 0.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
		holder.emitSurfaceChanged(0, 640, 480);
		return reader;
	}

	/** Hands the camera an NV21 preview frame: white, with a QR code of the text in the middle unless null. */
	static void Frame(Shopapp_QRCode reader, String strText) throws Exception {
		Camera.Size size = reader.m_csCamera.getParameters().getPreviewSize();
		// NV21 holds a full-size luma plane and interleaved chroma at a quarter size each, so a
		// 640x480 preview needs 640 * 480 * 3 / 2 = 460800 bytes.
		byte[] aryFrame = new byte[size.width * size.height * 3 / 2];
		// Luma 235 is the nominal white of video-range YUV, and chroma 128 means no colour.
		Arrays.fill(aryFrame, 0, size.width * size.height, (byte) 235);
		Arrays.fill(aryFrame, size.width * size.height, aryFrame.length, (byte) 128);
		if (strText != null) {
			BitMatrix matrix = new QRCodeWriter().encode(strText, BarcodeFormat.QR_CODE, 200, 200);
			// Centres the 200x200 code, for example at left 220 and top 140 in a 640x480 frame;
			// the preview must be at least 200 pixels in each direction.
			int nLeft = (size.width - 200) / 2, nTop = (size.height - 200) / 2;
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					// Dark modules become luma 16, nominal black, written into the luma plane
					// only.
					if (matrix.get(x, y)) aryFrame[(nTop + y) * size.width + nLeft + x] = 16;
				}
			}
		}
		shadowOf(reader.m_csCamera).invokePreviewCallback(aryFrame);
	}

	@Test
	public void urlCodeOpensResultWithLinkAndButtonReopensReader() throws Exception {
		Shopapp_QRCode reader = Showing(AppRun.OpenRow(AppRun.StartMainMenu(), "QRコード"));
		assertTrue(shadowOf(reader.m_csCamera).isPreviewing());
		Frame(reader, "https://shop.example/campaign?id=7");
		// Decoding happens inside the preview callback, so the reader is already finishing when
		// Frame returns.
		assertTrue(reader.isFinishing());
		Activity_QRCode_Result result = AppRun.Next(reader);
		TextView tv = (TextView) result.findViewById(R.id.textView);
		assertEquals("https://shop.example/campaign?id=7", tv.getText().toString());
		// The URL text is also turned into a link span with the same address.
		URLSpan[] arySpan = ((Spanned) tv.getText()).getSpans(0, tv.length(), URLSpan.class);
		assertEquals("https://shop.example/campaign?id=7", arySpan[0].getURL());

		// The button finishes the result screen and starts the reader again, which must come up
		// with its preview as before.
		result.findViewById(R.id.Button_QRCode).performClick();
		assertTrue(result.isFinishing());
		Showing(AppRun.Next(result));
	}

	@Test
	public void blankFrameWaitsThenPlainTextIsShown() throws Exception {
		Shopapp_QRCode reader = Showing(AppRun.OpenRow(AppRun.StartMainMenu(), "QRコード"));
		// A frame with no code starts nothing and leaves the reader open for the next frame.
		Frame(reader, null);
		assertFalse(reader.isFinishing());
		assertNull(shadowOf(reader).getNextStartedActivity());

		Frame(reader, "Thank you for visiting");
		Activity_QRCode_Result result = AppRun.Next(reader);
		TextView tv = (TextView) result.findViewById(R.id.textView);
		assertEquals("Thank you for visiting", tv.getText().toString());
	}
}
