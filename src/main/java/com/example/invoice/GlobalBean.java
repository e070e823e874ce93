/*
 * Application subclass that holds app-wide constants: the web service endpoint and namespace,
 * preference keys for the saved login token parts, the login request code and settings for
 * autocomplete history.
 */
package com.example.invoice;

import android.app.Application;

public class GlobalBean extends Application {
	public boolean Start = true;
	/**调用webService的url**/
    public static final String webServiceUrl = "http://203.0.113.74/services/EinvMobileFacade";
    /**NAME_SPACE版本**/
    public static final String NAME_SPACE = "http://service.facade.einv.obrebex.com/";
    /**存储登录返回token的用户名**/
    public static final String TOKEN_USER_NAME = "TOKEN_USER_NAME";
    /**存储登录返回token的序列号**/
    public static final String TOKEN_TERMINAL_SN = "TOKEN_TERMINAL_SN";
    /**存储登录返回token的加密码**/
    public static final String TOKEN_CODE = "TOKEN_CODE";
    /**记录登录跳转的requestCode**/
    public static final int LOGIN_REQUEST = 0X080;
    
  
    /**保存自动填充历史记录的电话名字**/
    public static final String PHONE = "phone";
    public static final String HISTORY_PREFERENCES_NAME = "AUTO_COMPLETE_HISTORY2";
    
    /**
     * Upper bound on the number of remembered autocomplete entries.
     */
    public static final int MAX_HISTORY_COUNT = 5;

}
