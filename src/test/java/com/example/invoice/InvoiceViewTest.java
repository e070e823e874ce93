/*
 * Checks WebActivity, the invoice view: what it adds to history and favourites, the SMS and mail
 * links its send dialog builds, and its button to the original. view() reaches the view the way
 * ManualActivity does. send() works the send dialog and returns the intent it started. The tests
 * read their results from those started intents and from the history and favourites screens.
 */
package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The invoice view keeps local history, adds to favourites, sends its link, opens the original. */
public class InvoiceViewTest extends AppTest {

	/**
	 * Short links are this prefix followed by the 20-digit fiscal code.
	 */
	private static final String LINK = "http://api.receipts.example/s/";

	/** Opens the invoice view the way manual entry does. */
	private static WebActivity view(String code) {
		ManualActivity manual = start(ManualActivity.class);
		type(manual, R.id.editText1, code);
		click(manual, R.id.btset);
		return follow(manual, WebActivity.class);
	}

	/** Sends the link the chosen way and returns the intent handed to the messaging app. */
	private static Intent send(WebActivity web, int way) {
		click(web, R.id.btsend);
		AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择该发票的发送方式", shadowOf(ways).getMessage().toString());
		// The positive button sends by SMS and the negative by mail, as the first test shows.
		ways.getButton(way).performClick();
		// Idles so the chosen button's handler runs and starts the messaging activity.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getNextStartedActivity();
	}

	@Test
	public void invoiceViewKeepsHistoryAddsSendsAndOpensOriginal() {
		String code = "37020115031800000042";
		login("zhangsan", "zs123456");
		WebActivity web = view(code);
		// The add button may start disabled, so the test waits for it to turn on before clicking.
		waitFor("add offered", () -> web.findViewById(R.id.bt_add_favorite).isEnabled());
		click(web, R.id.bt_add_favorite);
		waitForToast("电子发票收藏完毕");

		Intent sms = send(web, DialogInterface.BUTTON_POSITIVE);
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(LINK + code));
		Intent mail = send(web, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("mailto:", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(LINK + code));

		HistoryActivity history = start(HistoryActivity.class);
		ListView viewed = history.findViewById(R.id.listView1);
		// getView(0, null, list) builds the first row straight from the adapter, so no layout pass
		// is needed.
		assertEquals(code, text(viewed.getAdapter().getView(0, null, viewed).findViewById(R.id.taxer)));

		FavoriteCollectActivity favourites = start(FavoriteCollectActivity.class);
		ListView list = favourites.findViewById(R.id.notebook_list);
		waitFor("favourites", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The product name comes from the stub server's record for this code.
		assertEquals("图书", text(list.getAdapter().getView(0, null, list).findViewById(R.id.item_product)));
		list.performItemClick(null, 0, 0);
		WebActivity favourite = follow(favourites, WebActivity.class);
		click(favourite, R.id.bt_original);
		// The original button hands the same short link on to OriginalWebActivity.
		assertEquals(LINK + code, follow(favourite, OriginalWebActivity.class).getIntent().getStringExtra("shortUrl"));
	}

	@Test
	public void invoiceWithAnotherDateFormIsStillKeptInHistory() {
		// The date here has dashes, 2015-03-12, rather than the 2015/03/12 of manual entry and
		// scanning, and the amount has one decimal. The history must still keep the invoice.
		start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("InvoiceCode", "37020115031200000018")
				.putExtra("fiscalCode", "37020115031200000018").putExtra("shortUrl", LINK + "37020115031200000018")
				.putExtra("createTime", "2015-03-12").putExtra("amount", "268.0").putExtra("favorite", "no"));
		ListView viewed = start(HistoryActivity.class).findViewById(R.id.listView1);
		assertEquals(1, viewed.getAdapter().getCount());
	}

	@Test
	public void addIsNotOfferedForAFavourite() {
		String code = "37020115030600000059";
		login("zhangsan", "zs123456");
		// The "favorite" extra switches ManualActivity into favourites mode, where the code is
		// added instead of shown.
		ManualActivity manual = start(ManualActivity.class,
				new Intent(app, ManualActivity.class).putExtra("favorite", "FavoriteCollectActivity"));
		type(manual, R.id.editText1, code);
		click(manual, R.id.btset);
		waitForToast("发票收藏成功");

		WebActivity web = view(code);
		// Since this code is already a favourite, the view turns its add button off.
		waitFor("add disabled", () -> !web.findViewById(R.id.bt_add_favorite).isEnabled());
	}
}
