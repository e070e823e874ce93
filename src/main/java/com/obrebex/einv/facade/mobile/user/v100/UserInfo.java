/*
 * Plain holder for an account's user name, bound phone number and nickname, all kept as unchecked
 * strings.
 */
package com.obrebex.einv.facade.mobile.user.v100;

/**
 * 用户信息
 */
public class UserInfo {

    // 用户名
    private String userName;

    // 绑定手机号
    private String phoneNo;

    // 昵称
    private String nickname;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Any format check on the number is left to callers.
     */
    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
