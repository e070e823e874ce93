package com.example.invoice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: the server stand-in runs, the device is set up as a user's (permissions
 * granted at install, a device id), and the main looper is driven while the app's background
 * tasks talk to the server.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void device() {
		app = StartApp.device();
	}

	/** Runs the main looper until the condition holds; fails after 15 seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// 15000 ms deadline; each pass runs pending main looper work, checks, then sleeps 20 ms,
		// so about 750 checks at most.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling delivers results that background tasks posted to the main thread; without it
			// the condition would never change.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				// The sleep gives background threads time to progress.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		// Only the latest toast is checked; an earlier toast with this text is missed once another
		// replaces it.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start and resume, so the views are ready to use.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits for the given activity to start another, and starts that one as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// peek leaves the intent in place until it has appeared; get then takes it.
		waitFor(type.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
			fail("expected " + type.getSimpleName() + " to start, got " + next);
		// The activity is started with the same intent, so its extras reach it.
		return start(type, next);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick runs the listener at once; posted work only runs in a later waitFor or
		// dialogButton.
		view.performClick();
	}

	/** Presses a button of the dialog shown last. */
	protected static void dialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		// Idling runs work the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text a TextView shows. */
	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Signs in through the login screen, as a user does. */
	protected void login(String user, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username_edit, user);
		type(login, R.id.password_edit, password);
		click(login, R.id.signin_button);
		waitFor("login", login::isFinishing);
	}
}
