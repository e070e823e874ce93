package com.example.invoice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.EinvServer;

/**
 * The start command (see README): Robolectric stands in for the Android device. With the
 * e-invoice server stand-in running, it starts the app from its launcher entry as a user does,
 * waits for the home screen's version check and writes a screenshot to target/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** The server stand-in up, and the device as a user's: the permissions granted at install, a device id. */
	static Application device() {
		// Started before the launch so the home screen's version check finds the server; later
		// calls return at once.
		EinvServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		return app;
	}

	@Test
	public void start() throws Exception {
		Application app = device();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Waits up to 100 × 100 ms, about 10 s, for the first toast, idling the main looper each
		// round so posted work runs; with no toast the line below prints null.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("started " + launcher.getName() + ", toast: " + ShadowToast.getTextOfLatestToast());

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing yields pixels because the class runs in NATIVE graphics mode.
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, since FileOutputStream creates no folders.
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
