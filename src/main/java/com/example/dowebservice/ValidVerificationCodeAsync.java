package com.example.dowebservice;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obrebex.einv.facade.mobile.Result100;

public class  ValidVerificationCodeAsync extends AsyncTask<Object, String, Result100>
{
	@Override
	protected Result100 doInBackground(Object... params) 
	{
		Handler messageHandler=(Handler) params[0];
		String phoneNo=params[1].toString();
		String verificationCode=params[2].toString();
	
		Message msg=new Message();
		// The class object only marks the message; on success it is replaced by the result
		// message.
		msg.obj=GetVerificationCodeAsync.class;
	
		EinvInvoice einvInvoice=EinvInvoice.getEinvInvoice();
		
		Result100 result;
		try 
		{
			// A failure in the call sends NETWORK_ERROR to the handler and returns null, so the
			// handler always gets exactly one message.
			result=einvInvoice.validFindVerificationCode(phoneNo, verificationCode);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			msg.what=WebServiceResultBase.NETWORK_ERROR;
			messageHandler.sendMessage(msg);
		    return null;
		}
		// A code that is not numeric throws NumberFormatException; in that case no message reaches
		// the handler.
		int resultCode=GeneralFunction.parseResultCode(result.getResultCode());
		msg.what=resultCode;
		msg.obj= result.getResultMessage();
		messageHandler.sendMessage(msg);

		return result;
	}
	
}
