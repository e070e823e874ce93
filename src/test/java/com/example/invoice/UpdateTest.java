package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.EinvServer;

/** The update offered on first start and from More, and More > 关于. */
public class UpdateTest extends AppTest {

	@Test
	public void newerVersionIsDownloadedButAnUnsignedPackageIsNotInstalled() throws Exception {
		File update = File.createTempFile("einvoice", ".apk");
		update.deleteOnExit();
		// 5000 zero bytes cannot be a valid signed package, so the download completes but nothing
		// is installed, and 5000 is the size the progress assertions below expect.
		Files.write(update.toPath(), new byte[5000]);
		// 1.1 is newer than the installed 1.0 that aboutShowsVersionName reads, so the prompt is
		// offered.
		EinvServer.publishVersion("1.1", update);

		MainActivity main = start(MainActivity.class);
		waitFor("update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "存在最新版本的程序，是否进行更新？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted, so the progress dialog is the latest dialog on
		// the next line.
		shadowOf(Looper.getMainLooper()).idle();

		ProgressDialog download = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Max and progress are checked only after this toast, when both have reached the full 5000
		// bytes and the dialog has closed.
		waitForToast("无法连接到电子发票服务器，请稍候再试");
		assertEquals(5000, download.getMax());
		assertEquals(5000, download.getProgress());
		assertFalse(download.isShowing());
		assertNull("no installer started", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void moreOffersTheTenthMinorOverTheNinthAndDownloadsAgainAfterAnInterrupt() throws Exception {
		// The prompt appears only if 1.10 ranks above 1.9, with 10 > 9 compared as numbers and not
		// as text.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		File update = File.createTempFile("einvoice", ".apk");
		update.deleteOnExit();
		Files.write(update.toPath(), new byte[5000]);
		EinvServer.publishVersion("1.10", update);
		MoreActivity more = start(MoreActivity.class);
		for (int attempt = 0; attempt < 2; attempt++) {
			// Without the reset, waitFor would match the prompt from the previous attempt.
			ShadowAlertDialog.reset();
			click(more, R.id.menu_update);
			waitFor("update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "存在最新版本的程序，是否进行更新？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ProgressDialog download = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
			if (attempt == 0) {
				download.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 中断
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				// the unsigned package is refused, which closes the progress dialog
				waitFor("download checked", () -> !download.isShowing());
			}
		}
	}

	@Test
	public void moreChecksForUpdateWhenNoneIsNewer() {
		// Equal to the installed 1.0, so nothing is downloaded and the file need not exist.
		EinvServer.publishVersion("1.0", new File("einvoice.apk"));
		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.menu_update);
		waitForToast("当前已是最新版本");
	}

	@Test
	public void aboutShowsVersionName() {
		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关于", shadowOf(about).getTitle().toString());
		// Only the first line of the message is compared.
		assertEquals("版本： 1.0", shadowOf(about).getMessage().toString().split("\n")[0]);
	}
}
