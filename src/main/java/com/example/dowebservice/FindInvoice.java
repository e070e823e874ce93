/*
 * Searches for invoices using the phone number, customer name, time and verification code entered
 * in InvoiceFindListActivity, then reports the outcome through that activity's static handler. The
 * four inputs are read from static fields of the activity and copied into a FindParams, and the
 * service call runs on the background thread. On success the found list is stored in
 * InvoiceFindListActivity.findInvoiceList before FIND_SUCCESS is sent, so the activity must read
 * the list only after the message arrives.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.InvoiceFindListActivity;
import com.obrebex.einv.facade.mobile.invoice.v100.FindParams;
import com.obrebex.einv.facade.mobile.invoice.v100.FindResult;

public class FindInvoice extends AsyncTask<String, String, Object> {
	private String telPhone = "";
	private String authCode = "";
	private String timeZone = "";
	private String clientName = "";
	private FindParams findParams = new FindParams();
	private FindResult findResult = new FindResult();
	private int invoiceIf;

	@Override
	protected Object doInBackground(String... params) {
		// toString is called on each static input, so every one of them must be set before the
		// task runs.
		telPhone = InvoiceFindListActivity.telPhone.toString();
		authCode = InvoiceFindListActivity.authCode.toString();
		timeZone = InvoiceFindListActivity.timeZone.toString();
		clientName = InvoiceFindListActivity.clientName.toString();

		findParams.setPhoneNo(telPhone);
		findParams.setCustomer(clientName);
		findParams.setTime(timeZone);
		findParams.setVerificationCode(authCode);

		try {
			EinvInvoice einvInvoice = new EinvInvoice();
			findResult = einvInvoice.findInvoice(findParams);
		} catch (Exception e) {
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.INTERNET_ERROR);
			return "";
		}

		// The second block can overwrite the first. For example, code "200" with an empty list
		// sets invoiceIf to 1 and then to 0, which sends FIND_FAILED. Codes 400 and 500 become 2
		// and are reported as INTERNET_ERROR. Any other code with a non-empty list keeps the
		// default 0.
		if (findResult.getResultCode().equals("200")
				|| findResult.getResultCode().equals("")) {
			invoiceIf = 1;
		}
		if (findResult.getResultCode().equals("400")
				|| findResult.getResultCode().equals("500")) {
			invoiceIf = 2;
		} else if (findResult.getResultCode().equals("404")
				|| findResult.getFindedInvoiceList().size() == 0) {
			invoiceIf = 0;
		}

		switch (invoiceIf) {
		case 0:
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.FIND_FAILED);
			break;
		case 1:
			InvoiceFindListActivity.findInvoiceList = findResult.getFindedInvoiceList();
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.FIND_SUCCESS);
			break;
		case 2:
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.INTERNET_ERROR);
			break;
		case 3:
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.SERVER_UNUSUAL);
			break;
		}

		return "";
	}

}
