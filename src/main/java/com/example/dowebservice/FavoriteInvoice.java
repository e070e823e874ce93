/*
 * Fetches the signed-in user's favorite invoice list on a background thread and reports the
 * outcome through FavoriteCollectActivity.favoriteHandler. The token is read from
 * FavoriteCollectActivity, and the service result code is mapped to a local status that picks the
 * handler message. On codes that carry a list, the list is written to
 * FavoriteCollectActivity.favoriteList before the message is sent, so the activity must read it
 * only after the message arrives.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.FavoriteCollectActivity;
import com.obrebex.einv.facade.mobile.favorite.v100.FavoriteListResult;

import java.util.List;

public class FavoriteInvoice extends AsyncTask<String, String, Object> {

	/**
	 * Starts as an empty result and is replaced by the service call; on a thrown exception the
	 * method returns before this value is read.
	 */
	private FavoriteListResult favoriteListResult = new FavoriteListResult();
	private List<com.obrebex.einv.facade.mobile.favorite.v100.FavoriteInvoice> nowFavoriteList;
	private int login;

	@Override
	protected Object doInBackground(String... params) {
		// Without a token no request is made, and status 0 sends LOGIN_FAILED.
		if (FavoriteCollectActivity.token != null) {
			EinvFavorite einvFavorite = new EinvFavorite();

			try {
				favoriteListResult = einvFavorite.getFavoriteList(FavoriteCollectActivity.token);
			} catch (Exception e) {
				FavoriteCollectActivity.favoriteHandler.sendEmptyMessage(FavoriteCollectActivity.INTERNET_ERROR);
				return "";
			}

			// Codes are compared as strings, and an empty code counts as success. A code that
			// matches none of these checks leaves login at its default 0, which also sends
			// LOGIN_FAILED.
			if (favoriteListResult.getResultCode().equals("200")
					|| favoriteListResult.getResultCode().equals("")) {
				login = 1;
			}
			if (favoriteListResult.getResultCode().equals("404")) {
				login = 4;
			}
			if (favoriteListResult.getResultCode().equals("401")) {
				login = 3;
			}
			if (favoriteListResult.getResultCode().equals("500")
					|| favoriteListResult.getResultCode().equals("400")) {
				login = 5;
			}
		} else {
			login = 0;
		}

		switch (login) {
		case 0:
			FavoriteCollectActivity.favoriteHandler.sendEmptyMessage(FavoriteCollectActivity.LOGIN_FAILED);
			break;
		case 1:
			FavoriteCollectActivity.favoriteList = favoriteListResult.getFavoriteList();
			FavoriteCollectActivity.favoriteHandler.sendEmptyMessage(FavoriteCollectActivity.LOGIN_SUCCESS);
			break;
		case 3:
			FavoriteCollectActivity.favoriteHandler.sendEmptyMessage(FavoriteCollectActivity.TOKEN_PAST_DUE);
			break;
		case 4:
			FavoriteCollectActivity.favoriteHandler.sendEmptyMessage(FavoriteCollectActivity.SERVER_UNUSUAL);
			break;
		case 5:
			// Codes 400 and 500 still copy whatever list the result holds before EMPTY_LIST is
			// sent.
			FavoriteCollectActivity.favoriteList = favoriteListResult.getFavoriteList();
			FavoriteCollectActivity.favoriteHandler.sendEmptyMessage(FavoriteCollectActivity.EMPTY_LIST);
			break;
		}
		return "";

	}

}
