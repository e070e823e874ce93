/*
 * Asks the SOAP service for the latest app version in the background and reports to the Handler
 * passed as the first execute argument. A thrown call, or a reply whose text contains SoapFault,
 * is sent as NETWORK_ERROR. Otherwise the version code, download URL and result code from the
 * reply's first property are packed into an AndroidPackage as msg.obj, and the numeric result code
 * becomes msg.what.
 */
package com.example.dowebservice;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class AcquireNewVersionApk extends AsyncTask<Object, String, Object> {

	private static String NAME_SPACE = "http://service.facade.einv.obrebex.com/";
	private String webServiceUrl = "http://203.0.113.10/services/EinvMobileFacade";
	private String PackageVersion = "";
	private String FileUrl = "";
	private String ResultCode = "";

	@Override
	protected Object doInBackground(Object... params) {
		Handler messageHandler = (Handler) params[0];
		Message msg = new Message();
		WebService wService = new WebService(NAME_SPACE, webServiceUrl);
		// findNewVersion takes no arguments, so the map stays empty.
		HashMap<String, Object> hashParams = new HashMap<String, Object>();
		Object result = null;
		try {
			result = wService.Invoke("findNewVersion", hashParams);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = WebServiceResultBase.NETWORK_ERROR;
			messageHandler.sendMessage(msg);
			return null;
		}
		if (result.toString().contains("SoapFault")) {
			// 打印异常可以通过以下度方式来判断
			msg.what = WebServiceResultBase.NETWORK_ERROR;
			messageHandler.sendMessage(msg);
			return null;
		} else {
			SoapObject soapObject = (SoapObject) result;
			PackageVersion = ((SoapObject) soapObject.getProperty(0))
					.getProperty("lastVersionCode").toString();
			FileUrl = ((SoapObject) soapObject.getProperty(0))
					.getProperty("lastVersionUrl").toString();
			ResultCode = ((SoapObject) soapObject.getProperty(0))
					.getProperty("resultCode").toString();

			AndroidPackage apk = new AndroidPackage();
			apk.lastVersionCode = PackageVersion;
			apk.lastVersionUrl = FileUrl;
			apk.ResultCode = ResultCode;
			msg.obj = apk;
			// The result code must be a plain integer string, since it becomes msg.what as is.
			int resultCode = Integer.parseInt(ResultCode);
			msg.what = resultCode;
			messageHandler.sendMessage(msg);
		}
		return "";
	}
}
