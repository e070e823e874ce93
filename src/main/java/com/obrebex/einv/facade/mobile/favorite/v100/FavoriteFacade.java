package com.obrebex.einv.facade.mobile.favorite.v100;

import com.obrebex.einv.facade.mobile.Result100;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Favorites operations. Each call needs a login token and may fail on network or XML parse errors.
 */
public interface FavoriteFacade {

    /**
     * 获取收藏夹列表
     * 
     * @param token 用户登录凭证
     */
    public FavoriteListResult getFavoriteList(Token token) throws IOException, XmlPullParserException;
    
    /**
     * 添加电子票到收藏夹
     * 
     * @param token 用户登录凭证
     * @param favoriteId 光子号
     */
    public Result100 addFavorite(Token token, String favoriteId) throws IOException, XmlPullParserException;
    
    /**
     * 从收藏夹中删除电子票
     * 
     * @param token 用户登录凭证
     * @param favoriteId 要删除电子票的光子号
     */
    public Result100 delFavorite(Token token, String favoriteId) throws IOException, XmlPullParserException;

    /**
     * 判断发票是否已经添加到收藏夹
     * 
     * @param token 用户登录凭证
     * @param favoriteId 光子号
     */
    public EinvIsFavoriteResult einvIsFavorite(Token token, String favoriteId) throws IOException, XmlPullParserException;
    
    /**
     * 修改电子票标签和备注
     * 
     * @param token 用户登录凭证
     * @param einvForUpdate 光子号，自定义标签，备注
     */
    public Result100 updateForEinv(Token token, EinvForUpdate einvForUpdate) throws IOException, XmlPullParserException;  
    
    /**
     * 修改实体发票标签和备注
     * 
     * @param token 用户登录凭证
     * @param pinvForUpdate 开票日期，商品名称，消费总额，标签，备注
     */
    public Result100 updateForPinv(Token token, pinvForUpdate pinvForUpdate) throws IOException, XmlPullParserException;  
}
