/*
 * Lets the user type a 20-character fiscal code, looks the invoice up on the server, and then
 * either opens it in WebActivity or, when the screen was opened in favorites mode, adds it to the
 * user's favorites. The OK button checks the length, shows a progress dialog and starts an async
 * query that posts its outcome to messageHandler. The handler closes the dialog and branches on
 * msg.what. In favorites mode, a found invoice starts a second async add call that reports back to
 * the same handler. An expired token leads to a login screen, and a successful login makes
 * onActivityResult repeat the add with the stored fiscalCode. The "favorite" intent extra, read in
 * onCreate, picks the mode and where back navigation goes.
 */
package com.example.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.dowebservice.AddManualElectronicInvoice;
import com.example.dowebservice.AndroidPackage;
import com.example.dowebservice.GeneralFunction;
import com.example.dowebservice.QueryInvByFiscalAsync;
import com.example.dowebservice.WebServiceResultBase;
import com.google.zxing.client.android.CaptureActivity;
import com.obrebex.einv.facade.mobile.invoice.v100.QueryResult;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.util.Timer;
import java.util.TimerTask;

public class ManualActivity extends Activity {
	public static Handler handler;
	public static Context applicationContext;
	public static AndroidPackage apk;
	/**
	 * Created fresh on each valid OK tap. handleMessage dismisses it first for every result.
	 */
	protected static ProgressDialog loginDialog;
	/**
	 * Codes compared with msg.what in messageHandler. A code with no case of its own, such as
	 * WRONG_PARAMETER or INVOICE_NOT_EXIST, falls to the default branch.
	 */
	public static final int LOGINING = 0;
	public static final int ERROR = 3;
	public static final int WRONG_PARAMETER = 4;
	public static final int INVOICE_NOT_EXIST = 5;
	public static final int NETCONNECTERROR = 9;
	public static final int NOTLONGENOUGH = 10;
	public static final int ADD_SUCCESS = 100;
	public static final int SERVER_UNUSUAL = 300;// 服务器返回未知结果
	public static final int ALREADY_HAVE = 400;// 发票已收藏
	public static final int NEW_VERSION_NOT_EXIST =6;
	public static final int TOKEN_PAST_DUE = 401;// 用户认证已过期
	private static Toast mtoast;
	private static Runnable r = new Runnable() {
		public void run() {

			mtoast.cancel();
		}

	};

	/**
	 * Static and assigned in onCreate. It is read by the OK listener and cleared by the handler
	 * after each outcome.
	 */
	public static EditText edittxt;
	private String FAVORITE = "FavoriteCollectActivity";
	private String favoriteIf;
	/**
	 * Set from the server's query result in the OK branch. It is kept so onActivityResult can
	 * retry the add after a re-login, once the text field has been cleared.
	 */
	private String fiscalCode;
	private ImageButton btnOK;
	private BottomControlBar bottomControlBar;
	private LinearLayout manualBottom;
	private NavigationBar navigationBar;
	private ImageButton leftButton;
	/**
	 * Built with the no-argument constructor while the activity is being created, so it is bound
	 * to the main looper. Results posted from the async tasks therefore show toasts, dialogs and
	 * activities on the UI thread.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs before the switch so the spinner closes whatever the outcome.
			loginDialog.dismiss();
			switch (msg.what) {
			case ADD_SUCCESS:
				edittxt.setText("");
				Toast.makeText(ManualActivity.this, "发票收藏成功", Toast.LENGTH_LONG).show();
				break;
			case ALREADY_HAVE:
				edittxt.setText("");
				// favoriteIf holds FAVORITE only when this screen was opened to add to favorites. In
				// any other mode an invoice that is already saved is simply displayed.
				if (FAVORITE.equals(favoriteIf)) {
					edittxt.setText(null);
					Toast.makeText(ManualActivity.this, "发票已收藏过", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					// In this case msg.obj carries the QueryResult. Both "InvoiceCode" and
					// "fiscalCode" get the same fiscal code, and "favorite" is set to "no".
					QueryResult queryResult = (QueryResult) msg.obj;
					intent.setClass(ManualActivity.this, WebActivity.class);
					intent.putExtra("shortUrl", queryResult.getQueryInvoice().getShortUrl());
					intent.putExtra("InvoiceCode", queryResult.getQueryInvoice().getFiscalCode());
					intent.putExtra("fiscalCode", queryResult.getQueryInvoice().getFiscalCode());
					intent.putExtra("createTime", queryResult.getQueryInvoice().getCreateTime());
					intent.putExtra("amount", queryResult.getQueryInvoice().getAmount());
					intent.putExtra("favorite", "no");
					startActivity(intent);
				}
				break;
			case TOKEN_PAST_DUE:
				Dialog dialog = new AlertDialog.Builder(ManualActivity.this)
						.setIcon(android.R.drawable.btn_star).setTitle("取消")
						.setMessage("用户认证已过期，请重新登录")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(ManualActivity.this, LoginActivity.class);
								// After a successful login, the pending add is retried in
								// onActivityResult.
								startActivityForResult(intent, GlobalBean.LOGIN_REQUEST);
							}
						}).create();
				dialog.show();
				break;
			case SERVER_UNUSUAL:
				Toast.makeText(ManualActivity.this, "服务器异常或未找到指定发票，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			// The async tasks post this when the server cannot be reached.
			case WebServiceResultBase.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), "无法连接到电子发票服务器，请检查网络连接", Toast.LENGTH_LONG).show();
				break;
			// A status of OK means the query found the invoice. In favorite mode this starts a
			// second async call that adds it, and that call reports back through this same handler
			// with ADD_SUCCESS, ALREADY_HAVE or TOKEN_PAST_DUE.
			case WebServiceResultBase.OK:
				edittxt.setText("");
				Intent intent = new Intent();
				QueryResult queryResult = (QueryResult) msg.obj;
				if (FAVORITE.equals(favoriteIf)) {
					edittxt.setText(null);
					// Reads the stored token. The add call sends the fiscal code returned by the
					// server rather than the typed text.
					Token token=GeneralFunction.ExistToken(ManualActivity.this,false);
					fiscalCode = queryResult.getQueryInvoice().getFiscalCode();
					AddManualElectronicInvoice addManualElectronicInvoice = new AddManualElectronicInvoice();
					addManualElectronicInvoice.execute(messageHandler,token,fiscalCode);
				} else {
					intent.setClass(ManualActivity.this, WebActivity.class);
					intent.putExtra("shortUrl", queryResult.getQueryInvoice().getShortUrl());
					intent.putExtra("InvoiceCode", queryResult.getQueryInvoice().getFiscalCode());
					intent.putExtra("fiscalCode", queryResult.getQueryInvoice().getFiscalCode());
					intent.putExtra("createTime", queryResult.getQueryInvoice().getCreateTime());
					intent.putExtra("amount", queryResult.getQueryInvoice().getAmount());
					intent.putExtra("favorite", "no");
					startActivity(intent);
				}
				break;

			default:
				// Every unmatched code is expected to carry a QueryResult in msg.obj, and the
				// server's own result message is shown as the toast.
				QueryResult query = (QueryResult) msg.obj;
				Toast.makeText(getApplicationContext(), query.getResultMessage(), Toast.LENGTH_LONG).show();
				break;
			}

		};
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);
		bottomControlBar=(BottomControlBar) findViewById(R.id.bottom_control_bar);
		bottomControlBar.getBtSetting().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ManualActivity.this, MoreActivity.class);
				startActivity(intent);
				ManualActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				ManualActivity.this.finish();
			}
		});
		bottomControlBar.getBtFavorite().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ManualActivity.this, FavoriteCollectActivity.class);
				startActivity(intent);
				ManualActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				ManualActivity.this.finish();
			}
		});
		// Kept in a static field so it can be reached without an activity instance.
		applicationContext = ManualActivity.this.getApplicationContext();
		
		btnOK = (ImageButton) findViewById(R.id.btset);
		btnOK.setOnClickListener(btnOKOnClickListener);
		
		// 自动弹出键盘
		edittxt = (EditText) findViewById(R.id.editText1);
		// A one-shot timer shows the keyboard 100 ms after creation, when the window can take
		// input. The task runs on the timer's own thread, and cancelling the timer ends that
		// thread after the single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) edittxt.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}

		}, 100);
		// Null when the extra is absent. FAVORITE.equals(null) is false, so the screen then runs
		// in normal mode.
		favoriteIf = getIntent().getStringExtra("favorite");
		
		navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
		// In normal mode, the left navigation button goes back to MainActivity and clears the
		// activities above it.
		navigationBar.setLeftClearTop(true);
		navigationBar.setLeftTargetClass(MainActivity.class);
		navigationBar.getBtRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// FAVORITE is the string "FavoriteCollectActivity". This mode is passed
				// on to the scanner screen so it can return to favorites.
				if (FAVORITE.equals(favoriteIf)) {
					intent.putExtra("favorite", FAVORITE);
				}
				intent.setClass(ManualActivity.this, CaptureActivity.class);
				startActivity(intent);
				ManualActivity.this.finish();
				ManualActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		leftButton = (ImageButton) findViewById(R.id.bt_left);
		manualBottom = (LinearLayout) findViewById(R.id.manual_bottom);
		// Favorites mode swaps in a close icon, sends the left button back to favorites, and hides
		// the bottom bar, since leaving through the bar would drop the favorites flow.
		if (FAVORITE.equals(favoriteIf)) {
			leftButton.setImageResource(R.drawable.bt_return_x);
			leftButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ManualActivity.this, FavoriteCollectActivity.class);
					startActivity(intent);
					ManualActivity.this.finish();
				}
			});
			manualBottom.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Only RESULT_OK is handled. If the login is cancelled, the pending add is not retried.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// The re-login started from the TOKEN_PAST_DUE dialog. The add is retried with the
			// code kept from the earlier query, since the field was cleared then.
			case GlobalBean.LOGIN_REQUEST:
				Token token = GeneralFunction.ExistToken(ManualActivity.this, false);
				AddManualElectronicInvoice addManualElectronicInvoice = new AddManualElectronicInvoice();
				addManualElectronicInvoice.execute(messageHandler, token, fiscalCode);
				break;

				
			default:
				break;
			}
		}
	}
	private final View.OnClickListener btnOKOnClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			// Only the character count is checked. For example, 19 characters gives the error
			// toast, while any 20 characters go to the server, which decides whether the code
			// exists.
			if(edittxt.getText().length()!=20){
				Toast.makeText(getApplicationContext(), "请正确输入20位税控码", Toast.LENGTH_LONG).show();
			}else{
				// Not cancelable by the back key, so the user waits until messageHandler dismisses
				// it.
				loginDialog = new ProgressDialog(ManualActivity.this);
				loginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
				loginDialog.setMessage("正在获取发票信息......");
				loginDialog.setIndeterminate(false);// 设置进度条是否为不明确
				loginDialog.setCancelable(false);// 设置进度条是否为可以按退回键取消
				loginDialog.show();
				QueryInvByFiscalAsync queryInvByFiscalAsync = new QueryInvByFiscalAsync();
				// The handler is passed with the code so the task can post its result back here.
				queryInvByFiscalAsync.execute(messageHandler, edittxt.getText().toString());
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) goes explicitly to favorites or to MainActivity,
		// depending on the extra, and finishes this screen. Returning true stops the default back
		// handling. Held repeats and other keys go to the superclass.
		boolean ret =true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Read again from the intent so the target matches how the screen was opened.
			favoriteIf = getIntent().getStringExtra("favorite");
			if (FAVORITE.equals(favoriteIf)) {
				Intent intent = new Intent();
				intent.setClass(this, FavoriteCollectActivity.class);
				startActivity(intent);
				this.finish();
				ManualActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				this.finish();
				ManualActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		} else {
			ret= super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
