/*
 * Asks the web service for the latest app version and reports the answer to MainActivity. It
 * invokes findNewVersion with no parameters through WebService. Any exception, or a result whose
 * text contains "SoapFault", is reported as a network error; otherwise resultCode is read from the
 * first property of the SOAP response. Code 0 stores the version code and download URL in a new
 * AndroidPackage on MainActivity.apk before LOGINING is sent, so the handler can read them.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.MainActivity;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class GetNewVersionApk extends AsyncTask<String, String, Object> {
	private static String NAME_SPACE = "http://service.facade.einv.obrebex.com/";
	private String webServiceUrl = "http://203.0.113.10/services/EinvMobileFacade";
	private String PackageVersion = "";
	private String FileUrl = "";
	private String ResultCode = "";
	/**
	 * The codes in this class run from 0 to 4, unlike the HTTP-style codes that the other tasks
	 * compare against.
	 */
	private Integer resultCode = 0;
	
	private static final int SUCCESS = 0;
	private static final int ERROR = 1;
	private static final int WRONG_PARAMETER = 2;
	private static final int INVOICE_NOT_EXIST = 3;
	private static final int NEW_VERSION_NOT_EXIST = 4;
	
	@Override
	protected Object doInBackground(String... params) {
		WebService WS = new WebService(NAME_SPACE,webServiceUrl);
		HashMap<String, Object> hashParams = new HashMap<String, Object>();
		Object result;
		
		try {
			result = WS.Invoke("findNewVersion",hashParams);
		} catch (Exception e) {
			MainActivity.handler.sendEmptyMessage(MainActivity.NETCONNECTERROR);
			return "error";
		}
		
		// The fault is detected by its text, so a fault result is never cast to SoapObject below.
		if (result.toString().contains("SoapFault")) {
			MainActivity.handler.sendEmptyMessage(MainActivity.NETCONNECTERROR);
			return "error";
		} else {
			SoapObject response = (SoapObject) result;
			ResultCode = ((SoapObject) response.getProperty(0)).getProperty("resultCode").toString();
			// A non-numeric resultCode throws NumberFormatException out of the task.
			resultCode = Integer.parseInt(ResultCode);
			switch (resultCode) {
			case SUCCESS:
				PackageVersion = ((SoapObject) response.getProperty(0)).getProperty("lastVersionCode").toString();
				FileUrl = ((SoapObject) response.getProperty(0)).getProperty("lastVersionUrl").toString();
				MainActivity.apk = new AndroidPackage();
				MainActivity.apk.lastVersionCode = PackageVersion;
				MainActivity.apk.lastVersionUrl = FileUrl;
				MainActivity.apk.ResultCode = ResultCode;
				MainActivity.handler.sendEmptyMessage(MainActivity.LOGINING);
				break;
			case ERROR:
				MainActivity.handler.sendEmptyMessage(MainActivity.ERROR);
				break;
			case WRONG_PARAMETER:
				MainActivity.handler.sendEmptyMessage(MainActivity.WRONG_PARAMETER);
				break;
			case INVOICE_NOT_EXIST:
				MainActivity.handler.sendEmptyMessage(MainActivity.INVOICE_NOT_EXIST);
				break;
			case NEW_VERSION_NOT_EXIST:
				MainActivity.handler.sendEmptyMessage(MainActivity.NEW_VERSION_NOT_EXIST);
				break;
			// Any other code sends no message, so MainActivity gets no reply.
			default:
				break;
			}		
		}
		return "";
	}
}
