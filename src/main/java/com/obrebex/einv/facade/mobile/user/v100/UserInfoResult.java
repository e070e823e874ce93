package com.obrebex.einv.facade.mobile.user.v100;

import com.obrebex.einv.facade.mobile.Result100;

/**
 * User information result; userInfo holds the account's details.
 */
public class UserInfoResult extends Result100 {

    /**
     * 用户信息
     */
    private UserInfo userInfo;

    /**
     * Null until setUserInfo is called, so check it before reading fields.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
