/*
 * Reads the invoice code typed into ManualActivity's static edit text and queries the invoice web
 * service through WebService. It reports the outcome by sending message codes to ManualActivity's
 * static handler. On a 200 result it stores the invoice code and URL in ManualActivity.apk before
 * signalling, so the handler can read them when the message arrives. The return value only
 * separates the early "error" exits from the normal empty string.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.ManualActivity;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class WriteToWeb extends AsyncTask<String, String, Object> {

	/**
	 * These mirror the WebServiceResultBase codes and choose which ManualActivity message is sent.
	 */
	private static final int SUCCESS = 200;
	private static final int WRONG_PARAMETER = 400;
	private static final int NEW_VERSION_NOT_EXIST = 401;
	private static final int INVOICE_NOT_EXIST = 404;
	private static final int ERROR = 500;

	private static String NAME_SPACE = "http://service.facade.einv.obrebex.com/";

	private String webServiceUrl = "http://203.0.113.10/services/EinvMobileFacade";

	private String InvoiceCode = "";
	private String InvoiceUrl = "";
	private String ResultCode = "";
	private Integer resultCode = 0;

	@Override
	protected Object doInBackground(String... params) {
		WebService wService = new WebService(NAME_SPACE, webServiceUrl);
		HashMap<String, Object> hashParams = new HashMap<String, Object>();
		hashParams.put("arg0", ManualActivity.edittxt.getText().toString());

		// 发票代码必须为20位
		if (ManualActivity.edittxt.getText().length() != 20) {
			// In that case no request is sent.
			ManualActivity.handler.sendEmptyMessage(ManualActivity.NOTLONGENOUGH);
		} else {
			Object object;

			try {
				object = wService.Invoke("queryInvByCode", hashParams);
			} catch (Exception e) {
				// NETCONNECTERROR covers both a transport failure and a SOAP fault response.
				ManualActivity.handler.sendEmptyMessage(ManualActivity.NETCONNECTERROR);
				return "error";
			}

            if(object.toString().contains("SoapFault")){
                ManualActivity.handler.sendEmptyMessage(ManualActivity.NETCONNECTERROR);
                return "error";
            }

			SoapObject objSoap = (SoapObject) object;

			// The first property of the response body is a nested object. Its resultCode is read
			// as text and parsed. A non-numeric value throws NumberFormatException out of the
			// task, and no message is sent.
			ResultCode = ((SoapObject) objSoap.getProperty(0))
					.getProperty("resultCode").toString();

			resultCode = Integer.parseInt(this.ResultCode);
			// 利用ResultCode来判断并利用switch来分类

			switch (resultCode) {
			case SUCCESS:

				InvoiceCode = ((SoapObject) objSoap.getProperty(0))
						.getProperty("invoiceCode").toString();

				InvoiceUrl = ((SoapObject) objSoap.getProperty(0))
						.getProperty("invoiceUrl").toString();

				// The result is passed to ManualActivity through a static field before LOGINING
				// is sent, so the handler can read it.
				ManualActivity.apk = new AndroidPackage();
				ManualActivity.apk.InvoiceCode = InvoiceCode;
				ManualActivity.apk.InvoiceUrl = InvoiceUrl;
				ManualActivity.apk.ResultCode = ResultCode;

				ManualActivity.handler.sendEmptyMessage(ManualActivity.LOGINING); // 成功

				break;

			case WRONG_PARAMETER:
				ManualActivity.handler.sendEmptyMessage(ManualActivity.WRONG_PARAMETER); // 错误参数
				break;

			case NEW_VERSION_NOT_EXIST:

				ManualActivity.handler.sendEmptyMessage(ManualActivity.NEW_VERSION_NOT_EXIST); // 新版本不存在
				break;
			case INVOICE_NOT_EXIST:

				ManualActivity.handler.sendEmptyMessage(ManualActivity.INVOICE_NOT_EXIST); // 无此发票
				break;

			case ERROR:
				ManualActivity.handler.sendEmptyMessage(ManualActivity.ERROR); // 服务器内部错误
				break;

			// Any other code sends no message, so the screen gets no feedback.
			default:
				break;
			}

		}
		// Reached after a length error and after every server code alike, so the return value
		// cannot tell them apart.
		return "";
	}

}
