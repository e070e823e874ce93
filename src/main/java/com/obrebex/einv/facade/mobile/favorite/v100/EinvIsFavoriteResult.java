/*
 * Answer to whether an invoice is favorited, with constants for the documented "1" and "0" values
 * of isFavorite; the inherited property methods serialize only resultCode and resultMessage.
 */
package com.obrebex.einv.facade.mobile.favorite.v100;

import com.obrebex.einv.facade.mobile.Result100;

public class EinvIsFavoriteResult extends Result100 {

    public static final String IS_FAVORITE_YES = "1";
    public static final String IS_FAVORITE_NO = "0";
    
    /**
     * 光子号是否在收藏夹
     * 
     * 1 - 已经存在，0 - 不存在
     */
    private String isFavorite;

    public String getFavorite() {
        return isFavorite;
    }
    public void setFavorite(String favorite) {
        this.isFavorite = favorite;
    }
    
}
