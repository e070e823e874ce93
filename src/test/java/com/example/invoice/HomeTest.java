/*
 * Starts the home screen, whose first-start version check reports by toast that the app is
 * current. Pressing back then asks for confirmation, and confirming finishes the activity.
 */
package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen, leaving it, and the version check on first start. */
public class HomeTest extends AppTest {

	@Test
	public void firstStartChecksVersionAndBackAsksBeforeLeaving() {
		MainActivity main = start(MainActivity.class);
		waitForToast("当前已是最新版本");

		// onKeyDown is called directly with a back key-down event, which is where the screen
		// raises its exit question.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确实要退出电子发票查询系统？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the confirm handler runs before the finishing check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
