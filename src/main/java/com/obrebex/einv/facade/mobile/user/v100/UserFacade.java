package com.obrebex.einv.facade.mobile.user.v100;

import com.obrebex.einv.facade.mobile.Result100;

/**
 * 用户外观
 */
public interface UserFacade {
	/**
	 * 登入
	 * 
	 * @param params
	 *            参数
	 * @return 结果
	 * @throws Exception
	 *             失败时抛出
	 */
	LoginResult login(LoginParams params) throws Exception;

	/**
	 * 登出
	 * 
	 * @param token
	 *            认证标志
	 * @return 结果
	 * @throws Exception
	 *             失败时抛出
	 */
	Result100 logout(Token token) throws Exception;

	/**
	 * 获取用户信息
	 * 
	 * @param token
	 *            认证标志
	 * @return 结果
	 * @throws Exception
	 *             失败时抛出
	 */
	UserInfoResult getUserInfo(Token token) throws Exception;
}
