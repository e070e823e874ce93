/*
 * Sends edits of a saved paper-invoice favorite to the service and reports the outcome through
 * CollectCheckActivity.electronHandler. The edited values and the token are read from static
 * fields of CollectCheckActivity when the task runs, so they must be set before execute is called.
 * The values are copied into a pinvForUpdate, which is passed with the token to updateForPinv.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.CollectCheckActivity;
import com.obrebex.einv.facade.mobile.Result100;
import com.obrebex.einv.facade.mobile.favorite.v100.pinvForUpdate;
import com.obrebex.einv.facade.mobile.user.v100.Token;

public class PInvForUpdate extends AsyncTask<String, String, Object> {
	private String product = "";
	private String createTime = "";
	private String customer = "";
	private String amount = "";
	private String label = "";
	private String remark = "";
	private String favoriteId = "";
	private Token token = null;
	private pinvForUpdate pInvForUpdate = new pinvForUpdate();
	private Result100 result;
	private int successIf;

	@Override
	protected Object doInBackground(String... params) {

		product = CollectCheckActivity.product;
		createTime = CollectCheckActivity.createTime;
		customer = CollectCheckActivity.customer;
		amount = CollectCheckActivity.amount;
		label = CollectCheckActivity.label;
		remark = CollectCheckActivity.remark;
		favoriteId = CollectCheckActivity.favoriteId;
		token = CollectCheckActivity.token;

		// product is sent as the commodity, and createTime as the create date.
		pInvForUpdate.setCommodity(product);
		pInvForUpdate.setCreateDate(createTime);
		pInvForUpdate.setAmount(amount);
		pInvForUpdate.setCustomer(customer);
		pInvForUpdate.setFavoriteId(favoriteId);
		pInvForUpdate.setLabel(label);
		pInvForUpdate.setRemark(remark);

		EinvFavorite einvFavorite = new EinvFavorite();

		try {
			result = einvFavorite.updateForPinv(token, pInvForUpdate);
		} catch (Exception e) {
			CollectCheckActivity.electronHandler.sendEmptyMessage(CollectCheckActivity.INTERNET_ERROR);
			return "";
		}

		// 200 or empty sends UPDATE_SUCCESS, and 400, 404 or 500 sends UPDATE_FAILED. 401 sends
		// INTERNET_ERROR, the same message a thrown call gives. Any other code leaves successIf at
		// 0, so nothing is sent.
		if (result.getResultCode().equals("200")
				|| result.getResultCode().equals("")) {
			successIf = 1;
		}
		if (result.getResultCode().equals("400")
				|| result.getResultCode().equals("500")
				|| result.getResultCode().equals("404")) {
			successIf = 2;
		}
		if (result.getResultCode().equals("401")) {
			successIf = 3;
		}

		switch (successIf) {
		case 1:
			CollectCheckActivity.electronHandler.sendEmptyMessage(CollectCheckActivity.UPDATE_SUCCESS);
			break;
		case 2:
			CollectCheckActivity.electronHandler.sendEmptyMessage(CollectCheckActivity.UPDATE_FAILED);
			break;
		case 3:
			CollectCheckActivity.electronHandler.sendEmptyMessage(CollectCheckActivity.INTERNET_ERROR);
			break;
		}

		return null;
	}

}
