/*
 * Runs an invoice search and posts one Message to a Handler supplied by the caller. The params
 * array must hold, in this order, the Handler, the customer, the time, the phone number and the
 * verification code; the last four are turned into strings. The service object comes from
 * EinvInvoice.getEinvInvoice.
 */
package com.example.dowebservice;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obrebex.einv.facade.mobile.invoice.v100.FindParams;
import com.obrebex.einv.facade.mobile.invoice.v100.FindResult;

public class FindInvoiceAsync extends AsyncTask<Object, String, FindResult> {

	@Override
	protected FindResult doInBackground(Object... params) {
		FindParams findParams = null;
		Message msg = null;
		FindResult findResult = null;
		EinvInvoice einvInvoice = null;
		Handler messageHandler = null;
		int resultCode = -1;
		//param的索引从0开始
		messageHandler = (Handler) params[0];
		findParams = new FindParams();
		findParams.setCustomer(params[1].toString());
		findParams.setTime(params[2].toString());
		findParams.setPhoneNo(params[3].toString());
		findParams.setVerificationCode(params[4].toString());
		msg = new Message();
		msg.obj = GetVerificationCodeAsync.class;
		einvInvoice = EinvInvoice.getEinvInvoice();
		
		try {
			findResult = einvInvoice.findInvoice(findParams);
		} catch (Exception e) {
			e.printStackTrace();
			// When the call throws, the message carries NETWORK_ERROR and the task returns null,
			// so onPostExecute receives null.
			msg.what = WebServiceResultBase.NETWORK_ERROR;
			messageHandler.sendMessage(msg);
			return null;
		}
		String code = findResult.getResultCode();
		// A missing code is an error.
		resultCode = code == null ? -1 : GeneralFunction.parseResultCode(code);
		// For example, code "" becomes 200 and "404" becomes 404. A non-numeric code throws
		// NumberFormatException out of the task.
		msg.what = resultCode;
		// This replaces the class object set earlier, so receivers get the found invoice list in
		// obj.
		msg.obj = findResult.getFindedInvoiceList();
		messageHandler.sendMessage(msg);
		
		return findResult;
	}

}
