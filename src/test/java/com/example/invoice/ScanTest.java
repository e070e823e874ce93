/*
 * Checks CaptureActivity, the QR scanner, without a real camera. The OpenedCamera shadow records
 * the camera the app opens, and scanner() creates the preview surface so the app opens one. show()
 * draws a QR code into a preview frame and delivers it. A decoded code opens WebActivity, or, with
 * the favourites extra, adds the invoice to favourites once.
 */
package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** The scanner decodes a QR code from a camera frame, then shows the invoice or adds it to favourites. */
@Config(shadows = ScanTest.OpenedCamera.class)
public class ScanTest extends AppTest {

	/** Robolectric's camera, remembering the one the app opened. */
	@Implements(Camera.class)
	public static class OpenedCamera extends ShadowCamera {
		/**
		 * Holds the camera from the latest open(), static so the helper can read what the app
		 * opened.
		 */
		static Camera last;

		@Implementation
		protected static Camera open() {
			// Delegates to camera 0 of Robolectric's camera and keeps it.
			return last = ShadowCamera.open(0);
		}
	}

	/** Starts the scanner, creates its preview surface as the host does, and returns the opened camera. */
	private static Camera scanner(CaptureActivity capture) {
		// Cleared first so a camera from an earlier test is not returned.
		OpenedCamera.last = null;
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// Calls surfaceCreated on each callback the app registered, as the platform does once a
		// surface exists. The camera the app opens in response is then found in last.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		return OpenedCamera.last;
	}

	/** Hands the camera a preview frame (NV21) showing the code as a QR code. */
	private static void show(Camera camera, String code) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds width×height luma bytes followed by half as many chroma bytes, so a 4×2 frame
		// is 12 bytes with the first 8 luma.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is the neutral chroma value, so only the luma bytes carry the picture.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void scannedCodeOpensInvoiceView() throws Exception {
		CaptureActivity capture = start(CaptureActivity.class);
		show(scanner(capture), "37020115031200000018");
		waitFor("invoice view", capture::isFinishing);

		Intent view = follow(capture, WebActivity.class).getIntent();
		assertEquals("37020115031200000018", view.getStringExtra("fiscalCode"));
		assertEquals("http://api.receipts.example/s/37020115031200000018", view.getStringExtra("shortUrl"));
		// The QR holds only the code, so the amount and date come from the lookup the scan
		// triggers.
		assertEquals("268.00", view.getStringExtra("amount"));
		assertEquals("2015/03/12", view.getStringExtra("createTime"));
	}

	@Test
	public void scanFromFavouritesAddsItOnce() throws Exception {
		login("zhangsan", "zs123456");
		CaptureActivity capture = start(CaptureActivity.class,
				new Intent(app, CaptureActivity.class).putExtra("favorite", "FavoriteCollectActivity"));
		Camera camera = scanner(capture);
		show(camera, "37020115032500000026");
		waitForToast("发票收藏成功");
		// The same camera gets the same code again, which gives the already-collected toast.
		show(camera, "37020115032500000026");
		waitForToast("发票已收藏过");
	}
}
