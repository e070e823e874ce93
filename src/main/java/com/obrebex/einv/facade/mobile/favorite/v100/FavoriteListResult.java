package com.obrebex.einv.facade.mobile.favorite.v100;

import com.obrebex.einv.facade.mobile.Result100;

import java.util.List;

/**
 * Favorites list result. Serialized properties are Result100's resultCode and resultMessage.
 */
public class FavoriteListResult extends Result100 {
    
    /**
     * 收藏夹电子票查询结果，List<FavoriteInvoice>
     */
    private List<FavoriteInvoice> favoriteList;

    public List<FavoriteInvoice> getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(List<FavoriteInvoice> favoriteList) {
        this.favoriteList = favoriteList;
    }

}
