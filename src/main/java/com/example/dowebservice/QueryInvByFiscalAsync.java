/*
 * Looks up an invoice by a fiscal code and posts the QueryResult to the caller's Handler.
 * params[0] must be the Handler and params[1] the code. msg.what carries the parsed result code,
 * and an empty code becomes 200.
 */
package com.example.dowebservice;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obrebex.einv.facade.mobile.invoice.v100.QueryResult;

public class QueryInvByFiscalAsync extends AsyncTask<Object, String, Object> {

	@Override
	protected Object doInBackground(Object... params) {
		EinvInvoice einvInvoice = null;
		Handler messageHandler = null;
		Message msg = null;
		QueryResult queryResult = null;
		int resultCode = -1;
		String fiscalCode = "";
		messageHandler = (Handler) params[0];
		fiscalCode = params[1].toString();
		msg = new Message();
		einvInvoice = EinvInvoice.getEinvInvoice();
		try {
			queryResult = einvInvoice.queryInvByFiscal(fiscalCode);
		} catch (Exception e) {
			e.printStackTrace();
			// 处理线程异常
			messageHandler.sendEmptyMessage(WebServiceResultBase.NETWORK_ERROR);
			return null;
		}
		resultCode = GeneralFunction.parseResultCode(queryResult.getResultCode());
		msg.obj = queryResult;
		msg.what = resultCode;
		messageHandler.sendMessage(msg);

		// The result reaches the caller only through the message; onPostExecute always receives
		// null.
		return null;
	}

}
