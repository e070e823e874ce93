/*
 * Client stub for the user SOAP service. login exchanges LoginParams for a Token, and getUserInfo
 * and logout send that Token back. Each call builds its own WebService and maps the reply's
 * "return" element into a new result. No session state is held here; the caller keeps the Token.
 */
package com.example.dowebservice;

import com.obrebex.einv.facade.mobile.Result100;
import com.obrebex.einv.facade.mobile.user.v100.LoginParams;
import com.obrebex.einv.facade.mobile.user.v100.LoginResult;
import com.obrebex.einv.facade.mobile.user.v100.Token;
import com.obrebex.einv.facade.mobile.user.v100.UserFacade;
import com.obrebex.einv.facade.mobile.user.v100.UserInfo;
import com.obrebex.einv.facade.mobile.user.v100.UserInfoResult;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class EinvUser implements UserFacade {

	private static final String WEBSERVICE_URL = "https://api.receipts.example/services/MobileUserFacade100";
	private static final String NAME_SPACE = "http://v100.user.mobile.facade.einv.obrebex.com/";

	/**
	 * Lazily created shared instance, guarded by double-checked locking in getEinvUser.
	 */
	private static volatile EinvUser einvUser;

	public static EinvUser getEinvUser() {
		if (einvUser == null) {
			synchronized (EinvUser.class) {
				if (einvUser == null) {
					einvUser = new EinvUser();
				}
			}
		}
		return einvUser;
	}

	/**
	 * The UserInfo is attached even when the reply lacks return or userInfo. Callers therefore
	 * always get a non-null object, though its fields may be unset.
	 */
	@Override
	public UserInfoResult getUserInfo(Token token) throws IOException,
			XmlPullParserException {

		UserInfoResult userInfoResult = new UserInfoResult();

		UserInfo userInfo = new UserInfo();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("token", token);

		SoapObject soapObject = (SoapObject) web.Invoke("getUserInfo", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");

			userInfoResult.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			userInfoResult.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));

			if (returnProcess.hasProperty("userInfo")) {
				SoapObject userInfoObject = (SoapObject) returnProcess.getProperty("userInfo");

				userInfo.setUserName(GeneralFunction.getPropertyAsString(userInfoObject,"userName"));
				userInfo.setPhoneNo(GeneralFunction.getPropertyAsString(userInfoObject,"phoneNo"));
				userInfo.setNickname(GeneralFunction.getPropertyAsString(userInfoObject,"nickname"));
			}
		}
		userInfoResult.setUserInfo(userInfo);

		return userInfoResult;
	}

	/**
	 * The returned Token's three fields are the ones addPinvFavorite later sends as form parts. If
	 * the reply has no token element, an empty Token is still attached.
	 */
	@Override
	public LoginResult login(LoginParams loginParams) throws IOException,XmlPullParserException {
		LoginResult loginResult = new LoginResult();
		Token token = new Token();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("loginParams", loginParams);

		SoapObject soapObject = (SoapObject) web.Invoke("login", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");
			loginResult.setResultCode(GeneralFunction.getPropertyAsString(returnProcess, "resultCode"));
			loginResult.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess, "resultMessage"));
			if (returnProcess.hasProperty("token")) {
				SoapObject tokenObject = (SoapObject) returnProcess.getProperty("token");

				// These reads call SoapObject's own getPropertyAsString rather than the
				// GeneralFunction helper used elsewhere, so a missing field is handled by ksoap2
				// and not by that helper.
				token.setUserName(tokenObject.getPropertyAsString("userName"));
				token.setTerminalSN(tokenObject.getPropertyAsString("terminalSN"));
				token.setTokenCode(tokenObject.getPropertyAsString("tokenCode"));
			}
		}

		loginResult.setToken(token);
		return loginResult;
	}

	/**
	 * Sends the Token back; the only outcome is resultCode and resultMessage, which stay unset if
	 * the reply has no return element.
	 */
	@Override
	public Result100 logout(Token token) throws IOException,XmlPullParserException {

		Result100 result100 = new Result100();

		WebService web = new WebService(NAME_SPACE, WEBSERVICE_URL);

		HashMap<String, Object> hashParams = new HashMap<String, Object>();

		hashParams.put("token", token);
		SoapObject soapObject = (SoapObject) web.Invoke("logout", hashParams);

		if (soapObject.hasProperty("return")) {
			SoapObject returnProcess = (SoapObject) soapObject.getProperty("return");

			result100.setResultCode(GeneralFunction.getPropertyAsString(returnProcess,"resultCode"));
			result100.setResultMessage(GeneralFunction.getPropertyAsString(returnProcess,"resultMessage"));
		}

		return result100;
	}

}
