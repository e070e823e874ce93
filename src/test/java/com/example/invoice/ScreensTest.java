/*
 * Opens every activity the manifest declares with the extras its callers give it, and checks that
 * its main controls exist and are shown. Each row of the screens table holds the activity class,
 * the intent built by extras() and the view ids to check. Each activity is built with Robolectric,
 * set up through resume, and the main looper is idled. The opened names are then compared with the
 * package's declared activities, so a manifest screen without a row, or a row for an undeclared
 * one, fails.
 */
package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every screen of the manifest opens with the extras its callers give it and shows its controls. */
public class ScreensTest extends AppTest {

	@Test
	public void everyScreenOpensWithItsCallersExtrasAndShowsItsControls() throws Exception {
		login("zhangsan", "zs123456");
		// A small JPEG in the app's external files dir gives BillCollectActivity and
		// CheckBigImageActivity a real photo to load.
		File photo = new File(app.getExternalFilesDir(null), "bill.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		String code = "37020115031200000018", url = "http://api.receipts.example/s/" + code;
		// FindInvoiceStepActivity has three rows, one per step, chosen by its "step" extra.
		Object[][] screens = {
			{ MainActivity.class, extras(), new int[] { R.id.bottom_control_bar } },
			{ MoreActivity.class, extras(), new int[] { R.id.menu_find_invoice, R.id.menu_account,
					R.id.menu_history, R.id.menu_update, R.id.menu_about } },
			{ CaptureActivity.class, extras(), new int[] { R.id.preview_view, R.id.status_view } },
			{ ManualActivity.class, extras(), new int[] { R.id.editText1, R.id.btset } },
			{ WebActivity.class, extras("shortUrl", url, "InvoiceCode", code, "fiscalCode", code,
					"createTime", "2015/03/12", "amount", "268.00", "favorite", "no"),
					new int[] { R.id.webview, R.id.bt_add_favorite, R.id.btsend } },
			{ OriginalWebActivity.class, extras("shortUrl", url), new int[] { R.id.original_web } },
			{ LoginActivity.class, extras(), new int[] { R.id.username_edit, R.id.password_edit, R.id.signin_button } },
			{ AccountActivity.class, extras(), new int[] { R.id.userName_text, R.id.boundPhone_text, R.id.loginout_button } },
			{ FavoriteCollectActivity.class, extras(), new int[] { R.id.notebook_list, R.id.bottom_control_bar } },
			{ CollectCheckActivity.class, extras("edit", 0, "product", "服装", "type", "0", "time", "2015/03/12",
					"name", "张三", "amount", "268.00", "label", "", "remark", "", "favoriteId", "1", "picUrl",
					"http://api.receipts.example/einv/" + code, "shortUrl", url),
					new int[] { R.id.productName_edit, R.id.label_edit, R.id.memo_edit, R.id.completeButton } },
			{ BillCollectFirstActivity.class, extras(), new int[] { R.id.photo_upload_button, R.id.album_upload_button } },
			{ BillCollectActivity.class, extras(BillCollectActivity.KEY_PHOTO_PATH, photo.getPath()),
					new int[] { R.id.img_show, R.id.product_edit, R.id.date_view, R.id.price_edit, R.id.client_edit,
							R.id.collect_button } },
			{ CheckBigImageActivity.class, extras("photo_path", photo.getPath()), new int[] { R.id.big_img } },
			{ FindInvoiceStepActivity.class, extras(), new int[] { R.id.phoneNoAutoCompleteTextView, R.id.bt_send } },
			{ FindInvoiceStepActivity.class, extras("step", FindInvoiceStepActivity.STEP2),
					new int[] { R.id.verification_code_editText, R.id.bt_resend, R.id.bt_next_step } },
			{ FindInvoiceStepActivity.class, extras("step", FindInvoiceStepActivity.STEP3),
					new int[] { R.id.name_edit_text, R.id.date_view, R.id.bt_find } },
			{ InvoiceFindListActivity.class, extras("tel", "13800138000", "authcode", "123456", "time", "2015/03",
					"client", "张三"), new int[] { R.id.invoice_list } },
			{ HistoryActivity.class, extras(), new int[] { R.id.listView1, R.id.bt_right } },
		};
		Set<String> opened = new TreeSet<>();
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
			// setup() takes the activity through create, start, post-create, resume and visible,
			// so its views are attached.
			Activity activity = Robolectric.buildActivity(type, (Intent) screen[1]).setup().get();
			// Idles so work the screen posts while starting runs before its views are checked.
			shadowOf(Looper.getMainLooper()).idle();
			for (int id : (int[]) screen[2]) {
				View view = activity.findViewById(id);
				// The message names the screen and the id's entry name, for example MoreActivity
				// menu_about.
				String what = type.getSimpleName() + " " + app.getResources().getResourceEntryName(id);
				assertNotNull(what, view);
				// isShown is false if the view or any of its ancestors is not visible.
				assertTrue(what + " shown", view.isShown());
			}
			// The set collapses the repeated FindInvoiceStepActivity, and the fully qualified name
			// matches ActivityInfo.name.
			opened.add(type.getName());
		}
		Set<String> declared = new TreeSet<>();
		// GET_ACTIVITIES fills the activities array with the activities the manifest declares.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities)
			declared.add(info.name);
		assertEquals(declared, opened);
	}

	/** An intent carrying these extras (name, value, ...), strings or ints. */
	private static Intent extras(Object... pairs) {
		Intent intent = new Intent();
		// Pairs are read two at a time, so an odd number of arguments runs past the end of the
		// array.
		for (int i = 0; i < pairs.length; i += 2) {
			// Integer values go in as int extras, as CollectCheckActivity's "edit" does. Any other
			// value is cast to String, and a non-String value fails that cast.
			if (pairs[i + 1] instanceof Integer)
				intent.putExtra((String) pairs[i], (int) (Integer) pairs[i + 1]);
			else
				intent.putExtra((String) pairs[i], (String) pairs[i + 1]);
		}
		return intent;
	}
}
