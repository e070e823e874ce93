/*
 * Looks up an invoice by CaptureActivity.qrcode and reports to CaptureActivity.handlerweb with
 * plain integer messages. On code 200 the QueryResult is stored on CaptureActivity before message
 * 0 is sent, so the handler can read it.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.google.zxing.client.android.CaptureActivity;
import com.obrebex.einv.facade.mobile.invoice.v100.QueryResult;

public class QrToWeb extends AsyncTask<String, String, Object> {

	private QueryResult queryResult;
	private Integer resultCode = 0;
	private static final int SUCCESS = 200;
	private static final int NEW_VERSION_NOT_EXIST = 401;
	private static final int WRONG_PARAMETER = 400;
	private static final int INVOICE_NOT_EXIST = 404;
	private static final int ERROR = 500;

	@Override
	protected Object doInBackground(String... params) {
		EinvInvoice einvInvoice = new EinvInvoice();

		try {
			queryResult = einvInvoice.queryInvByFiscal(CaptureActivity.qrcode);
		} catch (Exception e) {
			// A thrown call sends 3, the same message as code 500.
			CaptureActivity.handlerweb.sendEmptyMessage(3);
			return "";
		}

		// An empty code becomes 200. The other codes map as follows: 400 to 4, 404 to 5, 500 to 3
		// and 401 to 6; any other code sends nothing.
		resultCode = GeneralFunction.parseResultCode(queryResult.getResultCode());
		switch (resultCode) {
		case SUCCESS:		
			CaptureActivity.queryResult = queryResult;
			CaptureActivity.handlerweb.sendEmptyMessage(0);
			break;
		case WRONG_PARAMETER:
			CaptureActivity.handlerweb.sendEmptyMessage(4);
			break;
		case INVOICE_NOT_EXIST:
			CaptureActivity.handlerweb.sendEmptyMessage(5);
			break;
		case ERROR:
			CaptureActivity.handlerweb.sendEmptyMessage(3);
			break;
		case NEW_VERSION_NOT_EXIST:
			CaptureActivity.handlerweb.sendEmptyMessage(6);
			break;
		}
		return "";
	}

}
