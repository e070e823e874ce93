/*
 * Deletes a favorite in the background, using a Handler, a favorite id and a Token passed to
 * execute in that order. It sends the handler the service result as msg.obj, with its code
 * converted by GeneralFunction.parseResultCode as msg.what.
 */
package com.example.dowebservice;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obrebex.einv.facade.mobile.Result100;
import com.obrebex.einv.facade.mobile.user.v100.Token;

public class DelFavorite extends AsyncTask<Object, String, Object> {

	@Override
	protected Object doInBackground(Object... params) {
		Handler messageHandler = (Handler) params[0];
		String favoriteId = params[1].toString();
		Token token = (Token) params[2];
		Message msg = new Message();

		EinvFavorite einvFavorite = new EinvFavorite();
		Result100 result;
		try {
			result = einvFavorite.delFavorite(token, favoriteId);
		} catch (Exception e) {
			// A thrown call sends NETWORK_ERROR with no payload.
			messageHandler.sendEmptyMessage(WebServiceResultBase.NETWORK_ERROR);
			return null;
		}
		int resultCode = GeneralFunction.parseResultCode(result.getResultCode());
		msg.obj = result;
		msg.what = resultCode;
		messageHandler.sendMessage(msg);
		return null;
	}
}
