/*
 * Drives the three-step search for lost invoices against the stub server, then checks what can be
 * done with the rows it finds. Each FindInvoiceStepActivity finishes once its step succeeds and
 * starts the next step. So every step is reached by waiting for the previous one to finish and
 * then following the activity it started. The first test goes through to the result list,
 * forwards, collects and opens rows, and checks the found rows land in the history. The second
 * covers a short phone number, a wrong code, resending after the countdown and an empty result.
 */
package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.EinvServer;

/** Finding lost invoices by phone, SMS code, customer and month. */
public class FindInvoiceTest extends AppTest {

	/**
	 * Both tests use this phone number, and the stub server is asked for the last code it sent to
	 * it.
	 */
	static final String PHONE = "13800138000";

	@Test
	public void findsInvoicesThenForwardsCollectsAndOpensThem() {
		login("zhangsan", "zs123456");
		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.menu_find_invoice);
		FindInvoiceStepActivity step1 = follow(more, FindInvoiceStepActivity.class);
		type(step1, R.id.phoneNoAutoCompleteTextView, PHONE);
		click(step1, R.id.bt_send);
		waitFor("code sent", step1::isFinishing);
		FindInvoiceStepActivity step2 = follow(step1, FindInvoiceStepActivity.class);
		// The code is read back from the stub server, because the SMS itself cannot be seen from
		// the test.
		type(step2, R.id.verification_code_editText, EinvServer.lastCodeSentTo(PHONE));
		click(step2, R.id.bt_next_step);
		waitFor("code accepted", step2::isFinishing);
		FindInvoiceStepActivity step3 = follow(step2, FindInvoiceStepActivity.class);
		type(step3, R.id.name_edit_text, "张三");
		click(step3, R.id.date_view); // the month picker: scroll to 2015/03, OK
		AlertDialog month = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The platform's day spinner is looked up by its id in the "android" package through
		// getIdentifier. A hidden day with a visible year means the picker asks only for a month.
		assertEquals(View.GONE, month.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).getVisibility());
		assertEquals(View.VISIBLE, month.findViewById(Resources.getSystem().getIdentifier("year", "id", "android")).getVisibility());
		((DatePicker) month.findViewById(R.id.datePicker)).updateDate(2015, 2, 1);
		month.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the dialog's click handler and the field update run before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		// DatePicker months are zero-based, so the month 2 set above is March and the field reads
		// 2015/03, with no day.
		assertEquals("2015/03", text(step3.findViewById(R.id.date_view)));
		click(step3, R.id.bt_find);
		InvoiceFindListActivity found = follow(step3, InvoiceFindListActivity.class);
		ListView list = found.findViewById(R.id.invoice_list);
		// Rows are read with getChildAt, which only works once the list has laid out its children.
		// That is why the wait covers both the adapter and the two child views.
		waitFor("found list", () -> list.getAdapter() != null && list.getChildCount() == 2);
		assertEquals("服装", text(list.getChildAt(0).findViewById(R.id.item_product)));
		assertEquals("￥399.50", text(list.getChildAt(1).findViewById(R.id.item_price)));

		// forward by SMS
		list.getChildAt(0).findViewById(R.id.item_more).performClick();
		// The row's actions sit in layout_other, which item_more reveals, so the wait makes sure
		// they are shown before they are clicked.
		waitFor("row open", () -> list.getChildAt(0).findViewById(R.id.layout_other).getVisibility() == View.VISIBLE);
		list.getChildAt(0).findViewById(R.id.transpond_favorite).performClick();
		// Confirming starts an SMS intent with no recipient (plain smsto:), and its body carries
		// the row's short link.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent sms = shadowOf(found).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("/s/37020115031200000018"));

		// collect, then again
		list.getChildAt(0).findViewById(R.id.collect_favorite).performClick();
		waitForToast("电子发票收藏完毕");
		// Collecting the same row a second time gives the already-collected toast instead of
		// adding it again.
		list.getChildAt(0).findViewById(R.id.collect_favorite).performClick();
		waitForToast("发票已收藏过");

		// open
		shadowOf(list).performItemClick(1);
		WebActivity web = follow(found, WebActivity.class);
		assertEquals("37020115032500000026", web.getIntent().getStringExtra("fiscalCode"));

		// the found rows are in the history
		ListView history = start(HistoryActivity.class).findViewById(R.id.listView1);
		// Finding invoices also records them in the local history, so both found rows are expected
		// there once the list is laid out.
		waitFor("history", () -> history.getChildCount() == 2);
		assertEquals("青岛国美电器", text(history.getChildAt(0).findViewById(R.id.taxer)));
	}

	@Test
	public void refusesBadPhoneAndWrongCodeResendsAndSaysWhenNoneFound() {
		FindInvoiceStepActivity step1 = start(FindInvoiceStepActivity.class);
		type(step1, R.id.phoneNoAutoCompleteTextView, "1380013800");
		click(step1, R.id.bt_send);
		assertEquals("请输入正确位数的手机号码", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.phoneNoAutoCompleteTextView, PHONE);
		click(step1, R.id.bt_send);
		waitFor("code sent", step1::isFinishing);
		FindInvoiceStepActivity step2 = follow(step1, FindInvoiceStepActivity.class);
		String first = EinvServer.lastCodeSentTo(PHONE);

		// Picks a code that cannot match the one sent: 111111 if the server sent 000000, otherwise
		// 000000.
		type(step2, R.id.verification_code_editText, first.equals("000000") ? "111111" : "000000");
		click(step2, R.id.bt_next_step);
		// A rejected code shows the network error toast, and the step stays open instead of
		// finishing.
		waitForToast("网络异常，请稍后再试");
		assertFalse(step2.isFinishing());

		View resend = step2.findViewById(R.id.bt_resend);
		// Just after sending, the resend button is disabled and counts down. The pattern accepts
		// any label from (20) to (29), since some seconds may pass before the check.
		waitFor("countdown", () -> text(resend).matches("\\(2\\d\\)重新发送") && !resend.isEnabled());
		step2.RemainingTime = 0; // the half minute passes
		// The activity picks up the zeroed time on its next tick and enables the button.
		waitFor("resend allowed", resend::isEnabled);
		resend.performClick();
		// A code different from the first shows the resend reached the server.
		waitFor("new code", () -> !first.equals(EinvServer.lastCodeSentTo(PHONE)));
		type(step2, R.id.verification_code_editText, EinvServer.lastCodeSentTo(PHONE));
		click(step2, R.id.bt_next_step);
		waitFor("code accepted", step2::isFinishing);

		FindInvoiceStepActivity step3 = follow(step2, FindInvoiceStepActivity.class);
		type(step3, R.id.name_edit_text, "李四");
		click(step3, R.id.bt_find);
		InvoiceFindListActivity found = follow(step3, InvoiceFindListActivity.class);
		// With no matching invoice the list screen shows a dialog instead of rows.
		waitFor("none found", () -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog none = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("未找到与此条件匹配的发票，请确认相关信息", shadowOf(none).getMessage().toString());
		// Confirming that dialog leaves the list and starts step 1 again.
		dialogButton(DialogInterface.BUTTON_POSITIVE);

		// back at step 1, which now offers the phone
		FindInvoiceStepActivity again = follow(found, FindInvoiceStepActivity.class);
		AutoCompleteTextView phone = again.findViewById(R.id.phoneNoAutoCompleteTextView);
		assertEquals(PHONE, phone.getAdapter().getItem(0));
	}
}
