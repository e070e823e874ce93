/*
 * Checks paper invoices. A photo from the camera or the gallery goes from BillCollectFirstActivity
 * to BillCollectActivity, where product, price, customer and date are filled in and collected into
 * the favourites list. A collected row can then be edited in CollectCheckActivity. The test plays
 * the camera and gallery apps by writing a PNG itself and delivering their results, while
 * MediaScanner answers the platform's request for the camera file's address. pickDate works the
 * date dialog and assertRow checks the top row.
 */
package com.example.invoice;

import static com.example.invoice.FavoritesTest.open;
import static com.example.invoice.FavoritesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The paper invoice, and the editing of all its fields. */
public class PaperInvoiceTest extends AppTest {

	/**
	 * The phone's media scanner, which Robolectric's device lacks: Android asks it for the address of
	 * the file the app hands the camera app. It answers with the file's own address.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle answer = new Bundle();
			answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return answer;
		}

		/**
		 * The remaining members that ContentProvider requires give empty answers.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void mediaScanner() {
		// Registered under MediaStore.AUTHORITY before each test, so the platform finds it when
		// the app prepares the camera's output file.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	@Test
	public void cameraPhotoCollectedAsPaperInvoice() throws IOException {
		login("zhangsan", "zs123456");
		BillCollectFirstActivity first = start(BillCollectFirstActivity.class);
		click(first, R.id.photo_upload_button);
		Intent camera = shadowOf(first).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the photo where the camera intent's EXTRA_OUTPUT points, then returns RESULT_OK
		// as the camera app would.
		writeImage(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(first).receiveResult(camera, Activity.RESULT_OK, null);
		BillCollectActivity bill = follow(first, BillCollectActivity.class);

		click(bill, R.id.img_show);
		CheckBigImageActivity big = follow(bill, CheckBigImageActivity.class);
		ImageView photo = big.findViewById(R.id.big_img);
		// The large view shows the full 320-pixel-wide photo.
		assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		type(bill, R.id.product_edit, "办公用品");
		type(bill, R.id.price_edit, "35.50");
		type(bill, R.id.client_edit, "青岛海蓝科技有限公司");
		// Months are zero-based, so month 4 is May and the row later shows 2015/05/20.
		pickDate(bill, 2015, 4, 20);
		click(bill, R.id.collect_button);
		waitForToast("纸质发票收藏成功");
		FavoriteCollectActivity list = follow(bill, FavoriteCollectActivity.class);
		// Collecting opens the favourites list, and the wait lasts until it holds exactly this one
		// product.
		waitFor("rows", () -> rows(list).equals(List.of("办公用品")));
		assertRow(list, "￥35.50", "青岛海蓝科技有限公司", "2015/05/20");
	}

	@Test
	public void emptyProductNameRefused() throws IOException {
		File photo = new File(app.getCacheDir(), "bill.png");
		writeImage(photo);
		// The photo path goes straight in through KEY_PHOTO_PATH, skipping the first screen.
		BillCollectActivity bill = start(BillCollectActivity.class,
				new Intent(app, BillCollectActivity.class).putExtra(BillCollectActivity.KEY_PHOTO_PATH, photo.getPath()));
		click(bill, R.id.collect_button);
		waitForToast("请填写商品名称");
		// A refused collect leaves the button usable and starts no activity.
		assertTrue(bill.findViewById(R.id.collect_button).isEnabled());
		assertNull(shadowOf(bill).getNextStartedActivity());
	}

	@Test
	public void galleryPhotoCollectedThenAllFieldsEdited() throws IOException {
		login("lisi", "lisi2015");
		BillCollectFirstActivity first = start(BillCollectFirstActivity.class);
		click(first, R.id.album_upload_button);
		Intent gallery = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(app.getCacheDir(), "picked.png");
		writeImage(picked);
		// The gallery's answer is an intent whose data is the picked file's URI.
		shadowOf(first).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		BillCollectActivity bill = follow(first, BillCollectActivity.class);
		type(bill, R.id.product_edit, "打印纸");
		type(bill, R.id.price_edit, "20.00");
		click(bill, R.id.collect_button);
		waitForToast("纸质发票收藏成功");
		FavoriteCollectActivity list = follow(bill, FavoriteCollectActivity.class);
		waitFor("rows", () -> rows(list).equals(List.of("打印纸")));

		// open reveals row 0's actions, and edit_favorite opens CollectCheckActivity for that row.
		open(list, 0).findViewById(R.id.edit_favorite).performClick();
		CollectCheckActivity edit = follow(list, CollectCheckActivity.class);
		type(edit, R.id.productName_edit, "硒鼓");
		type(edit, R.id.price_edit, "180.00");
		type(edit, R.id.customerName_edit, "李四");
		// Month 2 is March, so the row later reads 2015/03/06.
		pickDate(edit, 2015, 2, 6);
		type(edit, R.id.label_edit, "办公");
		click(edit, R.id.completeButton);
		waitForToast("发票信息更新成功");
		// bt_left leaves the edit screen for the favourites list, which then shows the updated
		// fields.
		click(edit, R.id.bt_left);
		FavoriteCollectActivity back = follow(edit, FavoriteCollectActivity.class);
		waitFor("rows", () -> rows(back).equals(List.of("硒鼓")));
		assertRow(back, "￥180.00", "李四", "2015/03/06");
	}

	/** The camera or gallery app's photo: a real 320x240 PNG. */
	private static void writeImage(File file) throws IOException {
		// The PNG is lossless, so the quality of 100 passed to compress has no effect on the
		// result.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void pickDate(Activity activity, int year, int month, int day) {
		// Opens the date dialog, sets a date with a zero-based month and confirms it.
		click(activity, R.id.date_view);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	private static void assertRow(Activity list, String price, String customer, String date) {
		// Reads the first laid-out row, so callers wait for the rows before calling this.
		View row = ((ListView) list.findViewById(R.id.notebook_list)).getChildAt(0);
		assertEquals(price, text(row.findViewById(R.id.item_price)));
		assertEquals(customer, text(row.findViewById(R.id.item_name)));
		assertEquals(date, text(row.findViewById(R.id.item_date)));
	}
}
