/*
 * Collects a user name and password, records the device ID, starts a LoginVerify task, and then
 * waits for a result code on the static loginHandler. The click copies the inputs into public
 * static fields, shows the loading overlay and disables the button. The handler hides the overlay.
 * On success it saves the static token fields to private preferences, returns RESULT_OK and
 * closes; every failure code shows a toast and re-enables the button. The back key opens
 * MainActivity instead of returning to the caller.
 */
package com.example.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.dowebservice.LoginVerify;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity{

	
	private EditText userEditText;
	private EditText passEditText;
	private ImageButton loginButton;
	private String where;
	/**
	 * Result codes matched against msg.what in loginHandler; any other value falls to the default
	 * branch and is ignored.
	 */
	public static final int LOGIN_SUCCESS   = 0;
	public static final int LOGIN_FAILED = 1;
	public static final int USERNAME_EMPTY = 2;
	public static final int INTERNET_ERROR = 3;
	/**
	 * Public statics, so code outside this activity can read the values captured at click time;
	 * they keep the last attempt's values after this activity closes.
	 */
	public static String   userName = "";
	public static String   passWord = "";
	public static String terminalSN = "";
	public static String  tokenTerminalSN = "";//返回时返回的TerminalSN
	public static String  tokenCode = "";//返回时返回的 token
	public static String  tokenUserName = "";//返回时返回的 userName
	
	
	/**
	 * Public and static so other code can post result codes to it; each onCreate replaces it, so
	 * messages reach the newest instance.
	 */
	public static Handler 	  loginHandler;
	
	/**
	 * Keys for the three token values inside the preferences file named by TOKEN_PART.
	 */
	private String TOKEN_TERMINAL_SN = "TOKEN_TERMINAL_SN";
	private String TOKEN_CODE = "TOKEN_CODE";
	private String TOKEN_USER_NAME = "TOKEN_USER_NAME";
	private String TOKEN_PART = "TOKEN";
	
	private RelativeLayout LoadingOverride;
    private final View.OnClickListener loginButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button stays disabled until loginHandler gets a failure code, which blocks a
			// second LoginVerify task while one is pending; on success the activity closes
			// instead.
			LoadingOverride.setVisibility(View.VISIBLE);
			loginButton.setEnabled(false);
			TelephonyManager telephonyManager=(TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			terminalSN = telephonyManager.getDeviceId();
			userName = userEditText.getText().toString();
			 passWord = passEditText.getText().toString();
			LoginVerify loginVerifyApk = new LoginVerify();
			loginVerifyApk.execute("");
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userEditText = (EditText)findViewById(R.id.username_edit);			
			// Shows the soft keyboard about 200 ms after creation, once only; cancelling the timer
			// inside its own task ends its thread after that single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {   
			    public void run() {   
			             InputMethodManager inputManager =   
			              (InputMethodManager)userEditText.getContext().   
			              getSystemService(Context.INPUT_METHOD_SERVICE);   
			             inputManager.toggleSoftInput(0,   
			              InputMethodManager.SHOW_FORCED);   
			             timer.cancel();
			            }   
			       }, 200);
			
		passEditText = (EditText)findViewById(R.id.password_edit);	
		loginButton = (ImageButton)findViewById(R.id.signin_button);
		loginButton.setOnClickListener(loginButtonListener);
		LoadingOverride = (RelativeLayout)findViewById(R.id.loading_override);
		Bundle bundle = new Bundle();
		where = bundle.getString("where");

		loginHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				case LOGIN_SUCCESS:
					LoadingOverride.setVisibility(View.GONE);
					// 保存登录令牌信息
					SharedPreferences settings = getSharedPreferences(TOKEN_PART, MODE_PRIVATE);  
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(TOKEN_TERMINAL_SN, tokenTerminalSN);
					editor.putString(TOKEN_CODE, tokenCode);
					editor.putString(TOKEN_USER_NAME, tokenUserName);
				    // commit writes synchronously and finishes before setResult and finish, so the
				    // tokens are stored before the caller sees RESULT_OK.
				    editor.commit();
				    LoginActivity.this.setResult(RESULT_OK);//设置登陆成功标记
				    LoginActivity.this.finish();
					break;
				case LOGIN_FAILED:
					LoadingOverride.setVisibility(View.GONE);
					Toast.makeText(LoginActivity.this, "用户名或密码错误，请重试", Toast.LENGTH_LONG).show();
					loginButton.setEnabled(true);
					break;
				case USERNAME_EMPTY:
					LoadingOverride.setVisibility(View.GONE);
					Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
					loginButton.setEnabled(true);
					break;
				case INTERNET_ERROR:
					LoadingOverride.setVisibility(View.GONE);
					Toast.makeText(LoginActivity.this, "无法连接到电子发票服务器，请检查网络", Toast.LENGTH_LONG).show();
					loginButton.setEnabled(true);
					break;
				default:
					break;	
				}
			}
			
		};
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			// Only the first event of a back press switches to MainActivity and closes this
			// screen, returning true; auto-repeat events get the default handling.
			if (event.getRepeatCount() == 0) 
	        { 
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
	        } 
			else
			{
				flag = super.onKeyDown(keyCode, event);
			}
			break;
			default:
				flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	

}
