/*
 * Checks the SOAP service for a newer app version in the background and reports to MainActivity's
 * static handler. A thrown call, or a reply containing SoapFault, sends NETCONNECTERROR and
 * returns "error". Otherwise the result code from the reply's first property selects a
 * MainActivity message; on success, the version code and download URL are first stored in
 * MainActivity.apk.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.MainActivity;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class DownloadApk  extends AsyncTask<String, String, Object> {

	/**
	 * These constants are the service's numeric result codes, matched against the parsed
	 * resultCode below.
	 */
	private  final static int SUCCESS = 0;
	private  final static int ERROR = 1;
	private  final static int WRONG_PARAMETER = 2;
	private  final static int INVOICE_NOT_EXIST = 3;
	private  final static int NEW_VERSION_NOT_EXIST = 4;

	private  static String NAME_SPACE = "http://service.facade.einv.obrebex.com/";
	private  String webServiceUrl = "http://203.0.113.10/services/EinvMobileFacade";
	private  String PackageVersion = "";
	private  String FileUrl = "";
	private  String ResultCode = "";
	private  Integer resultCode=0;

	@Override
	protected Object doInBackground(String... params) {
		WebService wService = new WebService(NAME_SPACE,
				webServiceUrl);
		HashMap<String, Object> hashParams = new HashMap<String, Object>();
		Object result=null;
		SoapObject soapObject = null;
		try {
			result = wService.Invoke("findNewVersion", hashParams);
		} catch (Exception e) {
			MainActivity.handler.sendEmptyMessage(MainActivity.NETCONNECTERROR);
			return "error";
		}
		if(result.toString().contains("SoapFault")){
			// 打印异常可以通过以下度方式来判断
			MainActivity.handler.sendEmptyMessage(MainActivity.NETCONNECTERROR);
			return "error";
		}

		else{
			soapObject = (SoapObject) result;
			PackageVersion = ((SoapObject) soapObject.getProperty(0))
					.getProperty("lastVersionCode").toString();
			FileUrl = ((SoapObject) soapObject.getProperty(0)).getProperty(
					"lastVersionUrl").toString();
			ResultCode = ((SoapObject) soapObject.getProperty(0)).getProperty(
					"resultCode").toString();
			// The result code string must parse as an integer here.
			resultCode=Integer.parseInt(ResultCode);
			// A code outside 0 to 4 matches no case and sends no message.
			switch(resultCode){
			case SUCCESS:
				// A fresh AndroidPackage replaces any earlier one and is filled before LOGINING is
				// sent, so the handler reads the new values.
				MainActivity.apk = new AndroidPackage();
				MainActivity.apk.lastVersionCode = PackageVersion;
				MainActivity.apk.lastVersionUrl = FileUrl;
				MainActivity.apk.ResultCode = ResultCode;
				MainActivity.handler.sendEmptyMessage(MainActivity.LOGINING);
				break;
			case ERROR: MainActivity.handler.sendEmptyMessage(MainActivity.ERROR); break;
			case WRONG_PARAMETER: MainActivity.handler.sendEmptyMessage(MainActivity.WRONG_PARAMETER); break;
			case INVOICE_NOT_EXIST: MainActivity.handler.sendEmptyMessage(MainActivity.INVOICE_NOT_EXIST); break;
			case NEW_VERSION_NOT_EXIST: MainActivity.handler.sendEmptyMessage(MainActivity.NEW_VERSION_NOT_EXIST);break;
			}
			return "";
		}

	}
}
