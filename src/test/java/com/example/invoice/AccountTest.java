/*
 * Drives the login and account screens as a user would, through AppTest helpers that run the main
 * looper while background requests finish. The first test checks that empty and wrong credentials
 * keep the login screen open with its button enabled. It then checks that a correct login finishes
 * that screen with RESULT_OK and writes the token preferences. The second test signs in, reaches
 * the account screen from the more menu and checks the shown details. It then signs out and
 * expects a fresh account screen to redirect to login.
 */
package com.example.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;

/** Signing in, the account screen and signing out. */
public class AccountTest extends AppTest {

	@Test
	public void loginRefusesEmptyAndWrongPasswordThenStoresToken() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.signin_button);
		waitForToast("用户名或密码不能为空");

		type(login, R.id.username_edit, "zhangsan");
		type(login, R.id.password_edit, "wrong");
		click(login, R.id.signin_button);
		waitForToast("用户名或密码错误，请重试");
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.signin_button).isEnabled());

		type(login, R.id.password_edit, "zs123456");
		click(login, R.id.signin_button);
		waitFor("login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		SharedPreferences token = app.getSharedPreferences("TOKEN", 0);
		assertEquals("zhangsan", token.getString("TOKEN_USER_NAME", ""));
		assertEquals("860000000000001", token.getString("TOKEN_TERMINAL_SN", ""));
		// The token value itself varies between runs, so the test checks only that one is present.
		assertFalse(token.getString("TOKEN_CODE", "").isEmpty());
	}

	@Test
	public void accountShowsUserAndLogoutEndsSession() {
		login("lisi", "lisi2015");
		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.menu_account);
		AccountActivity account = follow(more, AccountActivity.class);
		TextView name = account.findViewById(R.id.userName_text);
		waitFor("user info", () -> "lisi".equals(name.getText().toString()));
		assertEquals("李四", text(account.findViewById(R.id.nickName_text)));
		assertEquals("13900139000", text(account.findViewById(R.id.boundPhone_text)));

		click(account, R.id.loginout_button);
		waitForToast("登出成功");
		assertTrue(account.isFinishing());
		// After logout the stored token is an empty string.
		assertEquals("", app.getSharedPreferences("TOKEN", 0).getString("TOKEN_CODE", ""));

		// signed out, the account screen asks to sign in first
		AccountActivity again = start(AccountActivity.class);
		follow(again, LoginActivity.class);
	}
}
