/*
 * Checks the local history of viewed invoices: its order, its cap, and how rows are selected,
 * deleted and sent. It also checks how DBService reads records and moves amounts between them. The
 * tests fill the history either by opening codes on ManualActivity through view() or by saving
 * Invoice records straight through DBService, then read it back in HistoryActivity.
 */
package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.haier.db.bean.Invoice;
import com.example.haier.db.service.DBService;

import java.util.Map;

import org.junit.Test;

/** The local history of viewed invoices. */
public class HistoryTest extends AppTest {

	@Test
	public void listsViewedInvoicesAndSelectsDeletesAndSends() {
		view("37020115031200000018");
		view("37020115040800000034");
		view("37020115030600000059");
		view("37020115031200000018"); // seen again: no second record

		HistoryActivity history = start(HistoryActivity.class);
		ListView list = history.findViewById(R.id.listView1);
		// Rows are ordered by invoice date, newest first, not by when they were viewed. Here that
		// is 04-08, then 03-12, then 03-06.
		waitFor("rows", () -> list.getChildCount() == 3);
		assertEquals("37020115040800000034", text(list.getChildAt(0).findViewById(R.id.taxer)));
		assertEquals("2015-04-08", text(list.getChildAt(0).findViewById(R.id.create_date)));
		assertEquals("¥86.2", text(list.getChildAt(0).findViewById(R.id.invoice_amount)));
		assertEquals("37020115030600000059", text(list.getChildAt(2).findViewById(R.id.taxer)));
		shadowOf(list).performItemClick(1);
		WebActivity web = follow(history, WebActivity.class);
		assertEquals("37020115031200000018", web.getIntent().getStringExtra("fiscalCode"));

		// edit mode: select the first row and delete it
		click(history, R.id.bt_right);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
		// laybianji, the bar that holds the delete and send buttons, appears once a row is ticked.
		assertEquals(View.VISIBLE, history.findViewById(R.id.laybianji).getVisibility());
		click(history, R.id.btdelete);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// After confirmation the ticked 04-08 row is gone and 03-12 moves to the top.
		waitFor("deleted", () -> list.getChildCount() == 2);
		assertEquals("37020115031200000018", text(list.getChildAt(0).findViewById(R.id.taxer)));

		// select all and send the links by SMS
		click(history, R.id.bt_left);
		shadowOf(Looper.getMainLooper()).idle();
		click(history, R.id.btsend);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// The SMS body opens with a count of the selected invoices and ends each short link with a
		// semicolon.
		Intent sms = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("以下共2张发票地址:\n") && body.contains("/s/37020115031200000018;")
				&& body.contains("/s/37020115030600000059;"));

		// the deletion is kept
		ListView reopened = start(HistoryActivity.class).findViewById(R.id.listView1);
		waitFor("rows kept", () -> reopened.getChildCount() == 2);
	}

	@Test
	public void showsOnlyTheTwentyNewest() {
		ListView empty = start(HistoryActivity.class).findViewById(R.id.listView1);
		// With no record the adapter exists but holds nothing.
		assertEquals(0, empty.getAdapter().getCount());

		DBService db = new DBService(app);
		// Twenty records dated January 2014 plus one viewed March 2015 invoice make 21, one more
		// than the screen lists.
		for (int day = 1; day <= 20; day++) {
			Invoice old = new Invoice();
			old.setName("旧发票" + day);
			old.setUrl("http://api.receipts.example/s/old" + day);
			old.setTime(1388534400000L + day * 86400000L); // January 2014
			old.setAmount(day);
			// %02d keeps the code 20 characters long: day 7 gives 37020114010100000007.
			old.setFiscalCode(String.format("370201140101000000%02d", day));
			db.save(old);
		}
		db.closeDB();
		view("37020115030600000059");

		ListView list = start(HistoryActivity.class).findViewById(R.id.listView1);
		// Of the 21 records only 20 are listed, from the 2015 invoice down to 旧发票2, so 旧发票1, the
		// oldest, is left out.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("37020115030600000059", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
		assertEquals("旧发票2", ((Map<?, ?>) list.getAdapter().getItem(19)).get("title"));
	}

	@Test
	public void recordIsFoundByIdAndAmountMovesBetweenTwoRecords() {
		DBService db = new DBService(app);
		for (int day = 1; day <= 2; day++) {
			Invoice p = new Invoice();
			p.setName("发票" + day);
			// The two times differ by one millisecond, 1426118400001 and 1426118400002, which is
			// enough to order them.
			p.setTime(1426118400000L + day); // March 2015
			p.setAmount(100);
			p.setFiscalCode("3702011503120000000" + day);
			db.save(p);
		}
		Invoice[] all = db.findAllName(); // newest first
		Invoice[] found = db.findById(all[1].getId());
		assertEquals(1, found.length);
		assertEquals("发票1", found[0].getName());
		assertEquals(1426118400001L, found[0].getTime());
		// One past the newest record's id matches nothing and yields an empty array.
		assertEquals(0, db.findById(all[0].getId() + 1).length);

		// Moves 30 from the first record to the second, so 100 becomes 70 and the other 100
		// becomes 130.
		db.transAmount(all[1].getId(), 30, all[0].getId());
		assertEquals(70, db.findById(all[1].getId())[0].getAmount(), 0);
		assertEquals(130, db.findById(all[0].getId())[0].getAmount(), 0);
	}

	/** Opens an invoice by its code on the manual entry screen, as a user does. */
	private static void view(String code) {
		ManualActivity manual = start(ManualActivity.class);
		type(manual, R.id.editText1, code);
		click(manual, R.id.btset);
		// The invoice is looked up before WebActivity starts, so the helper waits for a started
		// activity before following it.
		waitFor("invoice " + code, () -> shadowOf(manual).peekNextStartedActivity() != null);
		follow(manual, WebActivity.class);
	}

}
