/*
 * Adds a favorite invoice by fiscal code from the manual entry screen, with a Handler, a Token and
 * a fiscal code String passed to execute in that order. It reports through the handler using
 * ManualActivity's message codes.
 */
package com.example.dowebservice;

import android.os.AsyncTask;
import android.os.Handler;

import com.example.invoice.ManualActivity;
import com.obrebex.einv.facade.mobile.Result100;
import com.obrebex.einv.facade.mobile.user.v100.Token;

/**
 * 根据税控码添加电子发票
 */
public class AddManualElectronicInvoice extends AsyncTask<Object, String, Object> {

	private int electronicIf;
	private Result100 electronicResult;

	@Override
	protected Object doInBackground(Object... params) {

		Handler electronicHandler = (Handler) params[0];
		Token token = (Token) params[1];
		String fiscalCode = (String) params[2];

		EinvFavorite favorite = new EinvFavorite();
		try {
			electronicResult = favorite.addFavorite(token, fiscalCode);
		} catch (Exception e) {
			// A thrown call sends ERROR rather than a network code and skips the result mapping.
			electronicHandler.sendEmptyMessage(ManualActivity.ERROR);
			return "";
		}

		// Service codes map as follows: 200 or empty to ADD_SUCCESS, 500 or 404 to SERVER_UNUSUAL,
		// 401 to TOKEN_PAST_DUE, and 400 to ALREADY_HAVE; any other code sends nothing.
		if (electronicResult.getResultCode().equals("200")
				|| electronicResult.getResultCode().equals("")) {
			electronicIf = 1;
		}
		if (electronicResult.getResultCode().equals("500")
				|| electronicResult.getResultCode().equals("404")) {
			electronicIf = 2;
		}
		if (electronicResult.getResultCode().equals("401")) {
			electronicIf = 3;
		}
		if (electronicResult.getResultCode().equals("400")) {
			electronicIf = 4;
		}

		switch (electronicIf) {// 调用handler实现方法
		case 1:
			electronicHandler.sendEmptyMessage(ManualActivity.ADD_SUCCESS);
			break;
		case 2:
			electronicHandler.sendEmptyMessage(ManualActivity.SERVER_UNUSUAL);
			break;
		case 3:
			electronicHandler.sendEmptyMessage(ManualActivity.TOKEN_PAST_DUE);
			break;
		case 4:
			electronicHandler.sendEmptyMessage(ManualActivity.ALREADY_HAVE);
			break;
		}
		return null;

	}

}
