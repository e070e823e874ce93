package com.example.dowebservice;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obrebex.einv.facade.mobile.invoice.v100.QueryResult;

public class QueryInvByFiscalAsync extends AsyncTask<Object, String, Object> {

	@Override
	protected Object doInBackground(Object... params) {
		EinvInvoice einvFavorite = null;
		Handler messageHandler = null;
		Message msg = null;
		QueryResult queryResult = null;
		int resultCode = -1;
		String FiscalCode = "";
		messageHandler = (Handler) params[0];
		FiscalCode = params[1].toString();
		msg = new Message();
		einvFavorite = EinvInvoice.getEinvFavorite();
		queryResult = new QueryResult();
		try {
			queryResult = einvFavorite.queryInvByFiscal(FiscalCode);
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

		return null;
	}

}
