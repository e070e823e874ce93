/*
 * Requests a verification code for a phone number and posts one Message to the caller's Handler.
 * params[0] must be the Handler and params[1] the phone number. On an exception, msg.what is
 * NETWORK_ERROR; otherwise msg.what is the parsed result code and msg.obj is the service's result
 * message.
 */
package com.example.dowebservice;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obrebex.einv.facade.mobile.Result100;

public class GetVerificationCodeAsync extends AsyncTask<Object, String, Result100>  {

	@Override
	protected Result100 doInBackground(Object... params) {
		Result100 result = null;
		int resultCode = -1;
		EinvInvoice invoice = null;
		Handler messageHandler = (Handler) params[0];
		String phoneNo = params[1].toString();
		Message msg = new Message();
		msg.obj = GetVerificationCodeAsync.class;
		invoice = EinvInvoice.getEinvInvoice();
		
		try {
			result = invoice.getFindVerificationCode(phoneNo);
		} catch (Exception e) {
			e.printStackTrace();
			//处理线程异常
			msg.what = WebServiceResultBase.NETWORK_ERROR;
			messageHandler.sendMessage(msg);
			return null;
		}
		// An empty code becomes 200, and a non-numeric code throws NumberFormatException.
		resultCode = GeneralFunction.parseResultCode(result.getResultCode());
		msg.what = resultCode;
		msg.obj = result.getResultMessage();
		messageHandler.sendMessage(msg);
		
		return result;
	}

	@Override
	protected void onPostExecute(Result100 result100) {
		super.onPostExecute(result100);
	}

}
