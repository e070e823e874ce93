/*
 * Checks ManualActivity, where a 20-character fiscal code is typed and submitted through enter().
 * Normally the code opens WebActivity with the code and its short link. With the "favorite" extra
 * set to FavoriteCollectActivity, the code is instead added to favourites, which needs a signed-in
 * user and a valid token.
 */
package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A typed 20-character code shows the invoice, or in favourites mode adds it to favourites. */
public class ManualTest extends AppTest {

	private static ManualActivity enter(ManualActivity manual, String code) {
		type(manual, R.id.editText1, code);
		click(manual, R.id.btset);
		return manual;
	}

	@Test
	public void typedCodeOpensInvoiceView() {
		ManualActivity manual = enter(start(ManualActivity.class), "37020115031200000018");
		Intent view = follow(manual, WebActivity.class).getIntent();
		assertEquals("37020115031200000018", view.getStringExtra("fiscalCode"));
		// The short link is the service's /s/ path followed by the code.
		assertEquals("http://api.receipts.example/s/37020115031200000018", view.getStringExtra("shortUrl"));
	}

	@Test
	public void shortCodeIsRefusedAndUnknownCodeIsNotFound() {
		ManualActivity manual = enter(start(ManualActivity.class), "3702011503120000001");
		// A 19-character code is refused on the spot with a toast and no dialog, so no query is
		// made.
		assertEquals("请正确输入20位税控码", ShadowToast.getTextOfLatestToast());
		assertNull("no query started", ShadowDialog.getLatestDialog());

		enter(manual, "37020115031200000099");
		// A well-formed code the server does not know gives a toast and opens nothing.
		waitForToast("发票不存在");
		assertNull(shadowOf(manual).getNextStartedActivity());
	}

	@Test
	public void codeTypedFromFavouritesIsAddedOnce() {
		login("zhangsan", "zs123456");
		ManualActivity manual = start(ManualActivity.class,
				new Intent(app, ManualActivity.class).putExtra("favorite", "FavoriteCollectActivity"));
		enter(manual, "37020115040800000034");
		waitForToast("发票收藏成功");
		// Entering the same code twice gives the already-collected toast, and the list below keeps
		// a single row.
		enter(manual, "37020115040800000034");
		waitForToast("发票已收藏过");

		FavoriteCollectActivity favourites = start(FavoriteCollectActivity.class);
		ListView list = favourites.findViewById(R.id.notebook_list);
		waitFor("favourites", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("食品", text(newest.findViewById(R.id.item_product)));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void addRetriedAfterSigningInAgainKeepsTheCode() {
		login("lisi", "lisi2015");
		// Overwrites the stored token so the next request is rejected as expired.
		app.getSharedPreferences("TOKEN", 0).edit().putString("TOKEN_CODE", "expired").commit();
		ManualActivity manual = enter(start(ManualActivity.class,
				new Intent(app, ManualActivity.class).putExtra("favorite", "FavoriteCollectActivity")), "37020115040800000034");
		waitFor("re-login prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "用户认证已过期，请重新登录"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming the prompt starts sign-in for a result. Signing in again and delivering
		// RESULT_OK back to ManualActivity makes it retry the add with the code it kept.
		Intent relogin = shadowOf(manual).getNextStartedActivityForResult().intent;
		login("lisi", "lisi2015");
		shadowOf(manual).receiveResult(relogin, Activity.RESULT_OK, null);
		waitForToast("发票收藏成功");
	}
}
