/*
 * Logs out the token held in AccountActivity.token and reports the outcome through
 * AccountActivity.accountHandler. An exception sends INTERNET_ERROR. A code of 200 or an empty
 * code sends LOGINOUT_SUCCESS, while 400, 401, 404 and 500 send LOGINOUT_FAILED.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.AccountActivity;
import com.obrebex.einv.facade.mobile.Result100;

public class Loginout extends AsyncTask<String, String, Object> {

	private int loginoutIf;
	private Result100 loginoutResult;

	@Override
	protected Object doInBackground(String... params) {
		EinvUser einvUser = new EinvUser();
		try {
			loginoutResult = einvUser.logout(AccountActivity.token);
		} catch (Exception e) {
			AccountActivity.accountHandler.sendEmptyMessage(AccountActivity.INTERNET_ERROR);
			return "";
		}

		if (loginoutResult.getResultCode().equals("200")
				|| loginoutResult.getResultCode().equals("")) {
			loginoutIf = 1;
		}
		if (loginoutResult.getResultCode().equals("400")
				|| loginoutResult.getResultCode().equals("500")
				|| loginoutResult.getResultCode().equals("404")) {
			loginoutIf = 2;
		}
		if (loginoutResult.getResultCode().equals("401")) {
			loginoutIf = 2;
		}

		// Any other code leaves loginoutIf at 0, so no message is sent.
		switch (loginoutIf) {
		case 1:
			AccountActivity.accountHandler.sendEmptyMessage(AccountActivity.LOGINOUT_SUCCESS);
			break;
		case 2:
			AccountActivity.accountHandler.sendEmptyMessage(AccountActivity.LOGINOUT_FAILED);
			break;
		}

		return null;
	}

}
