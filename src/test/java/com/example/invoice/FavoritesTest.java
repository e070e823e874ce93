/*
 * Exercises favorites end to end. Invoices are added by code through manual entry in favorites
 * mode, the list is read row by row, and rows are opened to forward, edit or cancel. Each test
 * signs in and then waits on toasts or rows, because every server call finishes asynchronously.
 * Helpers keep the steps short: collect adds one invoice, rows reads the product names, open
 * reveals a row's buttons, and editCollectedFood reaches the edit screen. Both tests that use
 * editCollectedFood delete that favorite at the end, so each starts from an empty list.
 */
package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites list, and editing an e-invoice favourite. */
public class FavoritesTest extends AppTest {

	/**
	 * Three invoice codes used as test data; the list shows them with the product names 服装, 电饭煲
	 * and 食品 respectively.
	 */
	static final String CLOTHES = "37020115031200000018", COOKER = "37020115032500000026", FOOD = "37020115040800000034";

	@Test
	public void listShowsNewestFirstForwardsAndCancels() {
		login("zhangsan", "zs123456");
		collect(CLOTHES, "发票收藏成功");
		collect(COOKER, "发票收藏成功");
		FavoriteCollectActivity list = start(FavoriteCollectActivity.class);
		// COOKER was collected second yet appears first, so the list puts the newest favorite on
		// top.
		waitFor("rows", () -> rows(list).equals(List.of("电饭煲", "服装")));

		// Row 0 is the cooker; its forward action builds a message that contains a short link
		// ending in the invoice's code.
		View row = open(list, 0);
		row.findViewById(R.id.transpond_favorite).performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE); // 短信
		Intent sms = shadowOf(list).getNextStartedActivity();
		// The positive button chose SMS, giving an smsto: intent that carries the link in
		// sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("http://api.receipts.example/s/" + COOKER));

		row.findViewById(R.id.cancel_favorite).performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor("rows", () -> rows(list).equals(List.of("服装")));
	}

	@Test
	public void editsLabelAndRemarkOfEinvoiceThenForwardsAndDeletes() {
		CollectCheckActivity edit = editCollectedFood();
		// For an electronic invoice the product name is read-only, while the label and remark can
		// be edited.
		assertFalse(edit.findViewById(R.id.productName_edit).isEnabled());
		assertTrue(edit.findViewById(R.id.label_edit).isEnabled());
		type(edit, R.id.label_edit, "超市");
		type(edit, R.id.memo_edit, "周末采购");
		click(edit, R.id.completeButton);
		waitForToast("发票信息更新成功");

		// The left navigation button returns to the list; reopening the edit screen must then show
		// the saved label and remark.
		click(edit, R.id.bt_left);
		FavoriteCollectActivity back = follow(edit, FavoriteCollectActivity.class);
		waitFor("rows", () -> rows(back).equals(List.of("食品")));
		open(back, 0).findViewById(R.id.edit_favorite).performClick();
		CollectCheckActivity again = follow(back, CollectCheckActivity.class);
		assertEquals("超市", text(again.findViewById(R.id.label_edit)));
		assertEquals("周末采购", text(again.findViewById(R.id.memo_edit)));

		click(again, R.id.cancelButton);
		click(again, R.id.transpondButton);
		dialogButton(DialogInterface.BUTTON_NEGATIVE); // 邮件
		Intent mail = shadowOf(again).getNextStartedActivity();
		// The negative button chose mail, giving a mailto: intent whose body text carries the
		// link.
		assertEquals("mailto:", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("http://api.receipts.example/s/" + FOOD));

		click(again, R.id.delFavButton);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitForToast("收藏已取消");
		// Deleting the only favorite returns to an empty list, which shows its empty-list toast.
		FavoriteCollectActivity empty = follow(again, FavoriteCollectActivity.class);
		waitForToast("收藏夹为空，您可以添加收藏");
		assertEquals(0, ((ListView) empty.findViewById(R.id.notebook_list)).getCount());
	}

	@Test
	public void failedUpdateThenCancelReturnsTheStoredValues() {
		CollectCheckActivity edit = editCollectedFood();
		String token = app.getSharedPreferences("TOKEN", 0).getString("TOKEN_CODE", "");
		// An invalid token makes the update fail, and the screen reports the failure with the
		// connection-error toast.
		app.getSharedPreferences("TOKEN", 0).edit().putString("TOKEN_CODE", "expired").commit();
		type(edit, R.id.label_edit, "超市");
		click(edit, R.id.completeButton);
		waitForToast("无法连接到电子发票服务器，请检查网络");
		// After cancelling, the right button starts the view screen with the label this screen was
		// started with, not the unsaved typed value.
		click(edit, R.id.cancelButton);
		click(edit, R.id.bt_right);
		Intent view = shadowOf(edit).getNextStartedActivity();
		assertEquals(edit.getIntent().getStringExtra("label"), view.getStringExtra("label"));

		// lisi's favourites are left empty again for the other tests
		app.getSharedPreferences("TOKEN", 0).edit().putString("TOKEN_CODE", token).commit();
		click(edit, R.id.delFavButton);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitForToast("收藏已取消");
	}

	@Test
	public void emptyListAlreadyFavouriteAndEndedSession() {
		login("wangwu", "ww888888");
		start(FavoriteCollectActivity.class);
		waitForToast("收藏夹为空，您可以添加收藏");

		collect(CLOTHES, "发票收藏成功");
		// Collecting the same code a second time is refused with the already-collected toast.
		collect(CLOTHES, "发票已收藏过");
		FavoriteCollectActivity list = start(FavoriteCollectActivity.class);
		waitFor("rows", () -> rows(list).equals(List.of("服装")));

		// the list stays open while the user signs out on the account screen
		AccountActivity account = start(AccountActivity.class);
		waitFor("user info", () -> "wangwu".equals(text(account.findViewById(R.id.userName_text))));
		click(account, R.id.loginout_button);
		waitForToast("登出成功");

		// Cancelling a favorite from the still-open list after logout brings up the
		// session-expired prompt, whose confirm button leads to login.
		open(list, 0).findViewById(R.id.cancel_favorite).performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor("re-login prompt", () -> "用户认证已过期，请重新登录"
				.equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		follow(list, LoginActivity.class);
	}

	/** Signs in as lisi, collects FOOD and opens its edit screen from the favourites list. */
	private CollectCheckActivity editCollectedFood() {
		login("lisi", "lisi2015");
		collect(FOOD, "发票收藏成功");
		FavoriteCollectActivity list = start(FavoriteCollectActivity.class);
		waitFor("rows", () -> rows(list).equals(List.of("食品")));
		open(list, 0).findViewById(R.id.edit_favorite).performClick();
		return follow(list, CollectCheckActivity.class);
	}

	/** Adds an invoice to the signed-in user's favourites by its code, in the manual entry screen's favourites mode. */
	static void collect(String code, String toast) {
		ManualActivity manual = start(ManualActivity.class,
				new Intent().putExtra("favorite", "FavoriteCollectActivity"));
		// Clears earlier toasts so waitForToast cannot match a toast left over from a previous
		// collect with the same text.
		ShadowToast.reset();
		type(manual, R.id.editText1, code);
		click(manual, R.id.btset);
		waitForToast(toast);
	}

	/** The product names of the list's rows, top first. */
	static List<String> rows(Activity list) {
		ListView view = list.findViewById(R.id.notebook_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++)
			rows.add(text(view.getChildAt(i).findViewById(R.id.item_product)));
		return rows;
	}

	/** Taps the row's 操作 area to show its forward / edit / cancel buttons; returns the row. */
	static View open(Activity list, int position) {
		ListView view = list.findViewById(R.id.notebook_list);
		view.getChildAt(position).findViewById(R.id.item_more).performClick();
		// The row's layout_other area becomes visible once the tap is handled; the child is looked
		// up again after the wait.
		waitFor("row opened", () -> view.getChildAt(position).findViewById(R.id.layout_other).getVisibility() == View.VISIBLE);
		return view.getChildAt(position);
	}
}
