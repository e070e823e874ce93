/*
 * Saves a favorite's label and remark in the background. The favorite id, label, remark and token
 * are copied from static fields of CollectCheckActivity into an EinvForUpdate request and sent
 * with updateForEinv; the result code is then reported through that activity's static handler.
 */
package com.example.dowebservice;

import android.os.AsyncTask;

import com.example.invoice.CollectCheckActivity;
import com.obrebex.einv.facade.mobile.Result100;
import com.obrebex.einv.facade.mobile.favorite.v100.EinvForUpdate;
import com.obrebex.einv.facade.mobile.user.v100.Token;

public class EInvForUpdate extends AsyncTask<String, String, Object> {
	private int successIf;
	private String label ="", remark = "", favoriteId = "";
	private Token token = null;
	private EinvForUpdate einvForUpdate = new EinvForUpdate();
	private Result100 result;

	@Override
	protected Object doInBackground(String... arg0) {
		label = CollectCheckActivity.label;
		remark = CollectCheckActivity.remark;
		favoriteId = CollectCheckActivity.favoriteId;
		token = CollectCheckActivity.token;
		einvForUpdate.setFavoriteId(favoriteId);
		einvForUpdate.setLabel(label);
		einvForUpdate.setRemark(remark);
		EinvFavorite einvFavorite = new EinvFavorite();
		try {
			result = einvFavorite.updateForEinv(token, einvForUpdate);
		} catch (Exception e) {
			CollectCheckActivity.electronHandler.sendEmptyMessage(CollectCheckActivity.INTERNET_ERROR);
			return "";
		}
		// Empty or 200 means saved; 400, 500 and 404 all report UPDATE_FAILED; a thrown call and a
		// 401 both report INTERNET_ERROR.
		if (result.getResultCode().equals("200")
				|| result.getResultCode().equals(""))// 保存成功
		{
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

		// Separate ifs set successIf, so a code in none of the lists leaves it at zero on a new
		// task and no message is sent.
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
