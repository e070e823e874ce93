/*
 * Adds an invoice to the user's favorites by fiscal code in the background. It takes the token and
 * fiscal code from static fields of InvoiceFindListActivity and reports through that activity's
 * static handler; a thrown call is sent as INTERNET_ERROR.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.InvoiceFindListActivity;
import com.obrebex.einv.facade.mobile.Result100;

/**
 * 根据税控码添加电子发票
 */
public class AddElectronicFavorite extends AsyncTask<String, String, Object> {

	private int addIf;
	private Result100 result;

	@Override
	protected Object doInBackground(String... params) {

		// 1表示添加成功 2表示服务端错误或不存在 3表示未授权 4表示参数错误
		EinvFavorite einvFavorite = new EinvFavorite();
		try {
			result = einvFavorite.addFavorite(InvoiceFindListActivity.token, InvoiceFindListActivity.fiscalCode);

		} catch (Exception e) {
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.INTERNET_ERROR);
			return "";
		}

		// The checks are separate ifs, not else-ifs; a code in none of the lists leaves addIf
		// unchanged, which is zero on a new task, so the switch sends no message.
		if (result.getResultCode().equals("200")
				|| result.getResultCode().equals("")) {// 表示添加成功
			addIf = 1;
		}
		if (result.getResultCode().equals("500")
				|| result.getResultCode().equals("404")) {
			addIf = 2;
		}
		if (result.getResultCode().equals("401")) {
			addIf = 3;
		}
		// A 400 from the service is reported as ALREADY_HAVE.
		if (result.getResultCode().equals("400")) {
			addIf = 4;
		}

		switch (addIf) {// 调用handler实现方法
		case 1:
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.ADD_SUCCESS);
			break;
		case 2:
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.SERVER_UNUSUAL);
			break;
		case 3:
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.TOKEN_PAST_DUE);
			break;
		case 4:
			InvoiceFindListActivity.findInvoiceHandler.sendEmptyMessage(InvoiceFindListActivity.ALREADY_HAVE);
			break;
		}
		return "";

	}

}
