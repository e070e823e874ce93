/*
 * Logs a user in with the name, password and terminal serial held in LoginActivity's static
 * fields, and reports back through LoginActivity.loginHandler. An empty or null name or password
 * sends USERNAME_EMPTY without making a request. On success the three token parts are copied into
 * LoginActivity's static fields before LOGIN_SUCCESS is sent, so the activity can read them when
 * it handles the message.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.LoginActivity;
import com.obrebex.einv.facade.mobile.user.v100.LoginParams;
import com.obrebex.einv.facade.mobile.user.v100.LoginResult;
import com.obrebex.einv.facade.mobile.user.v100.Token;

public class LoginVerify extends AsyncTask<String, String, Object> {

	private String userName = "";
	private String passWord = "";
	private String terminalSN = "";
	private LoginResult loginResult;
	private int loginIf = 0;
	private Token token;

	@Override
	protected Object doInBackground(String... params) {
		userName = LoginActivity.userName;
		passWord = LoginActivity.passWord;
		terminalSN = LoginActivity.terminalSN;
		if (userName == null || userName.equals("") || passWord == null
				|| passWord.equals("")) {
			LoginActivity.loginHandler.sendEmptyMessage(LoginActivity.USERNAME_EMPTY);
		} else {
			EinvUser einvUser = new EinvUser();

			try {
				LoginParams loginParams = new LoginParams(userName, passWord,
						terminalSN);
				loginResult = einvUser.login(loginParams);
				// The token is read inside the try, so any exception here, including one from a
				// null result, is reported as INTERNET_ERROR.
				token = loginResult.getToken();
			} catch (Exception e) {
				LoginActivity.loginHandler.sendEmptyMessage(LoginActivity.INTERNET_ERROR);
				return "";
			}

			// Login is judged failed only when all three token parts are null. If any part is set,
			// login counts as success and every part is copied below.
			if (token.getUserName() == null && token.getTerminalSN() == null
					&& token.getTokenCode() == null) {
				loginIf = 1;
			} else {
				loginIf = 0;
			}

			switch (loginIf) {
			case 0:
				LoginActivity.tokenTerminalSN = token.getTerminalSN().toString();
				LoginActivity.tokenCode = token.getTokenCode().toString();
				LoginActivity.tokenUserName = token.getUserName().toString();
				LoginActivity.loginHandler.sendEmptyMessage(LoginActivity.LOGIN_SUCCESS);
				break;
			case 1:
				LoginActivity.loginHandler.sendEmptyMessage(LoginActivity.LOGIN_FAILED);
				break;
			}
		}
		return "";
	}

}
