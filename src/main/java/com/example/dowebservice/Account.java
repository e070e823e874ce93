/*
 * Fetches the current user's details on a background thread using the token kept in
 * AccountActivity, then reports to that activity's static handler: LOGIN_FAILED when no token is
 * held, ACCOUNT_SUCCESS on success, and INTERNET_ERROR when the call throws or returns any other
 * result code.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.AccountActivity;
import com.obrebex.einv.facade.mobile.user.v100.UserInfoResult;

public class Account extends AsyncTask {
	private int accountIf;// 0：未登录 1：获取用户信息成功 2：其他错误
	private UserInfoResult userInfoResult;

	@Override
	protected Object doInBackground(Object[] params) {
		if (AccountActivity.token != null) {
			EinvUser einvUser = new EinvUser();
			try {
				userInfoResult = einvUser.getUserInfo(AccountActivity.token);

			} catch (Exception e) {
				AccountActivity.accountHandler.sendEmptyMessage(AccountActivity.INTERNET_ERROR);
				return "";
			}
			if (userInfoResult.getResultCode().equals("200")
					|| userInfoResult.getResultCode().equals("")) {// 获取用户信息成功
				accountIf = 1;
			} else {
				accountIf = 2;
			}

		} else {
			accountIf = 0;
		}

		switch (accountIf) {// 调用handler实现方法

		case 0:
			AccountActivity.accountHandler.sendEmptyMessage(AccountActivity.LOGIN_FAILED);
			break;
		case 1:
			// The user info is stored before the message is sent, so the handler can read it as
			// soon as ACCOUNT_SUCCESS arrives.
			AccountActivity.userInfo = userInfoResult.getUserInfo();
			AccountActivity.accountHandler.sendEmptyMessage(AccountActivity.ACCOUNT_SUCCESS);
			break;
		case 2:
			AccountActivity.accountHandler.sendEmptyMessage(AccountActivity.INTERNET_ERROR);
			break;
		}
		return "";
	}
}
