/*
 * Shows the signed-in user's name, nickname and bound phone number, and lets the user log out.
 * onCreate binds the views and creates accountHandler. It then starts an Account request if a
 * stored token exists. Messages sent to accountHandler, with what set to one of the constants
 * below, update the text from the static userInfo, prompt a new login, show a network error, or
 * finish the logout.
 */
package com.example.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dowebservice.Account;
import com.example.dowebservice.GeneralFunction;
import com.example.dowebservice.Loginout;
import com.obrebex.einv.facade.mobile.user.v100.Token;
import com.obrebex.einv.facade.mobile.user.v100.UserInfo;

public class AccountActivity extends Activity{
	
	/**
	 * Message codes for accountHandler's switch. They must stay distinct, because equal case
	 * labels would not compile.
	 */
	public static final int ACCOUNT_SUCCESS = 1;
	public static final int LOGIN_FAILED = 0;
	public static final int INTERNET_ERROR = 3;
	public static final int LOGINOUT_SUCCESS = 4;
	public static final int LOGINOUT_FAILED = 5;
	
	private NavigationBar navigationBar;
	private ImageButton btLeft;
	
	private TextView userNameText;
	private TextView nickNameText;
	private TextView boundPhoneText;
	/**
	 * Static, so it is shared by every instance of this activity. Each initTokenAndThread call
	 * overwrites it, and null there means no stored token was found.
	 */
	public static Token token=null;
	
	private ImageButton loginoutButton;
	
	private RelativeLayout LoadingOverride;
	
	private RelativeLayout ErrorMessageOverride;
	private TextView MessageTextView;
	
	/**
	 * Created in onCreate on the UI thread, so handleMessage runs on the main looper and may touch
	 * views. It is replaced each time the activity is created.
	 */
	public static Handler accountHandler;
	
	/**
	 * Only read by this class. It must already hold the user's data when an ACCOUNT_SUCCESS
	 * message arrives, or the getter calls fail.
	 */
	public static UserInfo userInfo;
	
	private SharedPreferences tokenPreferences;
	private String TOKEN_TERMINAL_SN = "TOKEN_TERMINAL_SN";
	private String TOKEN_CODE = "TOKEN_CODE";
	private String TOKEN_USER_NAME = "TOKEN_USER_NAME";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_demo);
		tokenPreferences = getSharedPreferences("TOKEN", MODE_PRIVATE);
		//view 获得
		navigationBar= (NavigationBar) this.findViewById(R.layout.navigation_bar);
		btLeft = (ImageButton) findViewById(R.id.bt_left);
		userNameText = (TextView) findViewById(R.id.userName_text);
		nickNameText = (TextView) findViewById(R.id.nickName_text);
		boundPhoneText = (TextView) findViewById(R.id.boundPhone_text);
		loginoutButton = (ImageButton) findViewById(R.id.loginout_button);
		LoadingOverride = (RelativeLayout) findViewById(R.id.loading_override); 
		ErrorMessageOverride = (RelativeLayout) findViewById(R.id.message_override);
		MessageTextView = (TextView) findViewById(R.id.messageTextView);
		
		//监听器
		btLeft.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// loginoutListener is built by a field initializer, so it already exists when onCreate
		// runs.
		loginoutButton.setOnClickListener(loginoutListener);
		
		accountHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				//账户信息获取成功
				case ACCOUNT_SUCCESS:
					LoadingOverride.setVisibility(View.GONE);
					// A null field is shown as empty text. The nickname and phone number below
					// follow the same pattern.
					if(userInfo.getUserName()==null)
					{
						userNameText.setText("");
					}
					else
					{
						userNameText.setText(userInfo.getUserName());
					}
					if(userInfo.getNickname()==null)
					{
						nickNameText.setText("");
					}
					else
					{
						nickNameText.setText(userInfo.getNickname());
					}
					if(userInfo.getPhoneNo()==null)
					{
						boundPhoneText.setText("");
					}
					else
					{
						boundPhoneText.setText(userInfo.getPhoneNo());
					}
					
					break;					
				// The dialog's OK button opens LoginActivity with plain startActivity, not for a
				// result, and closes this screen. So onActivityResult is not reached from this
				// path.
				case LOGIN_FAILED:
					LoadingOverride.setVisibility(View.GONE);
					
					Dialog dialog = new AlertDialog.Builder(AccountActivity.this)
							.setIcon(android.R.drawable.btn_star)
							.setMessage("未登录或用户认证已过期，请重新登录")
							.setPositiveButton(                               
									"确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent=new Intent();
											intent.setClass(AccountActivity.this, LoginActivity.class);
											finish();
											AccountActivity.this.startActivity(intent);
											finish();

										}
									}
									).create();
							dialog.show();
					break;
				case INTERNET_ERROR:
					LoadingOverride.setVisibility(View.GONE);
					//显示错误页面
					ErrorMessageOverride.setVisibility(View.VISIBLE);
					MessageTextView.setText("网络异常");
					Toast.makeText(AccountActivity.this, "无法连接到电子发票服务器，请检查网络", Toast.LENGTH_LONG).show();
					break;
					
				//登出成功
				case LOGINOUT_SUCCESS:
					LoadingOverride.setVisibility(View.GONE);
					
					// commit writes the three key removals synchronously, before the activity
					// finishes below.
					SharedPreferences.Editor editor = tokenPreferences.edit();
					editor.remove(TOKEN_TERMINAL_SN);
					editor.remove(TOKEN_CODE);
					editor.remove(TOKEN_USER_NAME);
					editor.commit();
					
					// The calculation runs on its own thread, and the activity finishes without
					// waiting for it.
					new Thread() {
						@Override
			    		public void run() {				    			
			    			Calculation.calculate(4);			    	
			    		}	 
			    	 }.start();
					AccountActivity.this.finish();
					Toast.makeText(AccountActivity.this, "登出成功", Toast.LENGTH_LONG).show();
					break;
				// A failed logout leaves the stored token keys in place.
				case LOGINOUT_FAILED:
					LoadingOverride.setVisibility(View.GONE);				
					AccountActivity.this.finish();
					Toast.makeText(AccountActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_LONG).show();
					break;
				default: break;	
				}
			}
			
		};
		// Called after accountHandler is assigned, so the handler exists before any Account
		// request starts.
		initTokenAndThread();
	}
	
	/**
	 * Starts an Account request and shows the overlay only when a token is found. With no token
	 * nothing starts, and the text views keep their current text.
	 */
	private void initTokenAndThread(){
		token=GeneralFunction.ExistToken(this);
		if (token!=null) {
			Account gi=new Account();
			gi.execute("");
			LoadingOverride.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Only resultCode is checked, never requestCode. RESULT_OK from any started activity reloads
	 * the account.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	     switch(resultCode) {
	     case RESULT_OK:
			initTokenAndThread();
	    	//刷新页面
	      break;
	     case RESULT_CANCELED:
	    	 //登录窗口取消时关闭本页面
	    	 finish();
	      break;
	     default:
	      break;
	     }
	}
	
	/**
	 * The loading overlay shown here is hidden only by accountHandler's logout cases.
	 */
	public final View.OnClickListener loginoutListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			//进度条显示
			LoadingOverride.setVisibility(View.VISIBLE);
			Loginout la = new Loginout();
			la.execute("");
		}
	};
	
}
