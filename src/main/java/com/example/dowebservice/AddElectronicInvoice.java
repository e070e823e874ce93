/*
 * Adds the invoice whose fiscal code is held in WebActivity to the favorites of the user whose
 * token WebActivity holds. It reports through the Handler passed as the first execute argument,
 * using WebActivity's message codes.
 */
package com.example.dowebservice;

import android.os.AsyncTask;
import android.os.Handler;

import com.example.invoice.WebActivity;
import com.obrebex.einv.facade.mobile.Result100;

/**
 * 根据税控码添加电子发票
 */
public class AddElectronicInvoice extends AsyncTask<Object, String, Object> {

	private int electronicIf;
	private Result100 electronicResult;

	@Override
	protected Object doInBackground(Object... params) {

		Handler electronicHandler = (Handler) params[0];
		EinvFavorite favorite = new EinvFavorite();
		// Without a token no request is made; the handler gets TOKEN_PAST_DUE, the same message as
		// a 401 reply.
		if (WebActivity.token == null) {
			electronicHandler.sendEmptyMessage(WebActivity.TOKEN_PAST_DUE);
			return null;
		}
		try {
			electronicResult = favorite.addFavorite(WebActivity.token,
					WebActivity.fiscalCode);
		} catch (Exception e) {
			electronicHandler.sendEmptyMessage(WebActivity.INTERNET_ERROR);
			return "";
		}

		// Empty or 200 means added, 500 or 404 means a server problem, and 400 means an existing
		// entry; any other code sends nothing.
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
			electronicHandler.sendEmptyMessage(WebActivity.ADD_SUCCESS);
			break;
		case 2:
			electronicHandler.sendEmptyMessage(WebActivity.SERVER_UNUSUAL);
			break;
		case 3:
			electronicHandler.sendEmptyMessage(WebActivity.TOKEN_PAST_DUE);
			break;
		case 4:
			electronicHandler.sendEmptyMessage(WebActivity.ALREADY_HAVE);
			break;
		}
		return "";

	}

}
