/*
 * Adds a paper invoice, together with a file, to the user's favorites and reports the outcome
 * through BillCollectActivity.paperHandler. The token, invoice and file are read from static
 * fields of BillCollectActivity when the task runs, so they must be set before execute is called.
 * All three are passed to addPinvFavorite.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.BillCollectActivity;
import com.obrebex.einv.facade.mobile.Result100;
import com.obrebex.einv.facade.mobile.favorite.v100.pinvForUpdate;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.io.File;

public class PaperInvoiceCollect extends AsyncTask<String, String, Object> {

	private int paperIf;
	private pinvForUpdate invoice;
	private File file;
	private Result100 result100;
	private Token token = null;
	
	@Override
	protected Object doInBackground(String... params) {
		token = BillCollectActivity.token;
		invoice = BillCollectActivity.invoice;
		file = BillCollectActivity.file;
		EinvFavorite einvFavorite = new EinvFavorite();
		try {
			result100 = einvFavorite.addPinvFavorite(token, invoice, file);
		} catch (Exception e) {
			BillCollectActivity.paperHandler.sendEmptyMessage(BillCollectActivity.INTERNET_ERROR);
			return "";
		}

		// 200 or empty sends COLLECT_SUCCESS, 400, 404 or 500 sends COLLECT_FAILED, and 401 sends
		// TOKEN_PAST_DUE. A thrown call sends INTERNET_ERROR. Any other code leaves paperIf at 0,
		// so nothing is sent.
		if (result100.getResultCode().equals("200")
				|| result100.getResultCode().equals("")) {
			paperIf = 1;
		}
		if (result100.getResultCode().equals("400")
				|| result100.getResultCode().equals("500")
				|| result100.getResultCode().equals("404")) {
			paperIf = 2;
		}
		if (result100.getResultCode().equals("401")) {
			paperIf = 3;
		}

		switch (paperIf) {
		case 1:
			BillCollectActivity.paperHandler.sendEmptyMessage(BillCollectActivity.COLLECT_SUCCESS);
			break;
		case 2:
			BillCollectActivity.paperHandler.sendEmptyMessage(BillCollectActivity.COLLECT_FAILED);
			break;
		case 3:
			BillCollectActivity.paperHandler.sendEmptyMessage(BillCollectActivity.TOKEN_PAST_DUE);
			break;
		}

		return "";
	}

}
