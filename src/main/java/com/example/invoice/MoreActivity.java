/*
 * Shows a menu screen that opens the invoice-search, account and history screens, an about dialog,
 * and an in-app update flow. Tapping update shows a spinner and hands the static handler to
 * AcquireNewVersionApk. The handler's LOGINING case stores the AndroidPackage it receives and
 * calls LOGINEND, which compares versions and posts either the update prompt or an up-to-date
 * toast. Confirming the prompt starts a worker thread that downloads the APK, checks its signature
 * against the installed app and hands it to ExpansionManager for install. Dialogs, progress and
 * the version result are shared through static fields, so handler must be created in onCreate
 * before any update request.
 */
package com.example.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.dowebservice.AcquireNewVersionApk;
import com.example.dowebservice.AndroidPackage;
import com.example.dowebservice.DownloadFile;
import com.example.dowebservice.ExpansionManager;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.util.Arrays;

public class MoreActivity extends Activity {
	/**
	 * Spinner shown while the version check runs; it is static so the handler cases can dismiss
	 * it.
	 */
	protected static ProgressDialog loginDialog;
	protected static ProgressDialog logingDialog;
	/**
	 * Horizontal progress dialog created by okListener before the download thread starts, so
	 * DOWNLOADWORK messages find it already set.
	 */
	public static ProgressDialog downloaDialog;
	public static AlertDialog alertDialog;
	/**
	 * Version info from the last LOGINING message; LOGINEND and the download runnable both read
	 * it, so it must be set before either runs.
	 */
	public static AndroidPackage apk;
	/**
	 * Resolved once when the class loads; the update APK is saved under its AppVendor folder.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
	/**
	 * DOWNLOADWORK copies this value into downloaDialog's progress; nothing in this class assigns
	 * it.
	 */
	public static int downloadSize;
	/**
	 * Main-thread message queue, replaced on each onCreate; the what codes below pick the case in
	 * handleMessage.
	 */
	public static Handler handler;
	/**
	 * Message codes for handler; they must stay distinct, since handleMessage switches on them and
	 * LOGINEND posts two of them.
	 */
	public static final int DOWNLOADWORK = 7;
	public static final int LOGINING = 0;
	public static final int DOWNLOADCONFIRM = 1;
	public static final int NETCONNECTERROR = -1;
	public static final int ERROR = 3;
	public static final int WRONG_PARAMETER = 4;
	public static final int INVOICE_NOT_EXIST = 5;
	public static final int NEW_VERSION_NOT_EXIST = 6;
	/**
	 * One toast reused by the message cases, so a new text replaces the old one instead of
	 * stacking another toast.
	 */
	private static Toast mtoast;
	private static Handler mhandler = new Handler();
	/**
	 * Cancels the shared toast; it is posted one second after the toast is first created.
	 */
	private static Runnable toastCanceler = new Runnable() {
		public void run() {
			mtoast.cancel();
		}
	};
	private BottomControlBar bottomControlBar;
	private NavigationBar navigationBar;
	private LinearLayout menuFindInvoice;
	private LinearLayout menuAccount;
	private LinearLayout menuHistory;
	private LinearLayout menuAbout;
	private LinearLayout menuUpdate;

	private Thread thread;
	/**
	 * Set by closeDownloadListener; the download runnable checks it after downloadFile returns, so
	 * an aborted download is not installed.
	 */
	private boolean stop = false;

	/**
	 * Each menu listener opens its screen with CLEAR_TOP, so an instance already in the task is
	 * brought forward and the activities above it are closed.
	 */
	private final View.OnClickListener btInvoiceFindListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, FindInvoiceStepActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_in_right, R.anim.push_out_left);
		}
	};
	private final View.OnClickListener accountOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, AccountActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_in_right, R.anim.push_out_left);
		}
	};
	private final View.OnClickListener historyOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, HistoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_in_right, R.anim.push_out_left);
		}
	};
	private final android.view.View.OnClickListener btUpdateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			((GlobalBean) getApplication()).Start = true;
			if (((GlobalBean) getApplication()).Start) {
				// Non-cancelable, so the user waits until a handler case dismisses it: LOGINING,
				// DOWNLOADCONFIRM, NETCONNECTERROR, ERROR and NEW_VERSION_NOT_EXIST do.
				loginDialog = new ProgressDialog(MoreActivity.this);
				loginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loginDialog.setMessage("正在获取最新版本信息......");
				loginDialog.setIndeterminate(false);
				loginDialog.setCancelable(false);
				loginDialog.show();
				AcquireNewVersionApk downloadApk = new AcquireNewVersionApk();
				// The result comes back as messages on handler, not as a return value.
				downloadApk.execute(handler);
				((GlobalBean) getApplication()).Start = false;
			}
		}
	};

	private final android.view.View.OnClickListener btAboutOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Stays empty if the package lookup fails, so the dialog then shows the label with no
			// version after it.
			String versionName = "";
			PackageManager pm = getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo("com.example.invoice", 0);
				versionName = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Dialog dialog = new AlertDialog.Builder(MoreActivity.this, android.R.style.Theme_Holo_Dialog)
					.setIcon(android.R.drawable.ic_dialog_info).setTitle("关于")
					.setMessage("版本： " + versionName + "\n版权所有：示例机构\n技术支持：示例科技")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			dialog.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		bottomControlBar = (BottomControlBar) findViewById(R.id.bottom_control_bar);
		bottomControlBar.getBtQrRead().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用扫码
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, CaptureActivity.class);
				startActivity(intent);
				// 设置过渡效果
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing right after the start removes this screen from the back stack, so
				// leaving the scanner does not return here.
				finish();
			}
		});
		bottomControlBar.getBtFavorite().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, FavoriteCollectActivity.class);
				startActivity(intent);
				// 设置过渡效果
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		});
		// 版本提示框
		alertDialog = new AlertDialog.Builder(this).setTitle("更新").setMessage("存在最新版本的程序，是否进行更新？")
				.setPositiveButton("更新", okListener).setNegativeButton("取消", cancelListener).setCancelable(false)
				.create();

		// 创建APK更新目录
		File destDir = new File(SDCARD_PATH + "/AppVendor");
		// mkdirs creates the whole folder chain the download runnable writes into; an existing
		// folder is left as it is.
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		// Created before the menu listeners are attached below, so an update tap always passes a
		// non-null handler.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOGINING:
					// Stored before LOGINEND runs, because LOGINEND reads apk.lastVersionCode.
					apk = (AndroidPackage) msg.obj;
					if ((MainActivity.loginDialog != null) && MainActivity.loginDialog.isShowing())
						MainActivity.loginDialog.dismiss();
					if ((loginDialog != null) && loginDialog.isShowing())
						loginDialog.dismiss();
					// "" when the package is not found.
					String verName = getAppVersionName("com.example.invoice");
					LOGINEND(verName);
					break;
				case DOWNLOADCONFIRM:
					if ((MainActivity.loginDialog != null) && MainActivity.loginDialog.isShowing())
						MainActivity.loginDialog.dismiss();
					if ((loginDialog != null) && loginDialog.isShowing())
						loginDialog.dismiss();
					alertDialog.show();
					break;
				case NETCONNECTERROR:
					if ((MainActivity.loginDialog != null) && MainActivity.loginDialog.isShowing())
						MainActivity.loginDialog.dismiss();
					if ((loginDialog != null) && loginDialog.isShowing())
						loginDialog.dismiss();
					// Only the first message creates the toast and schedules its cancel; later
					// ones change its text and show it again.
					if (mtoast == null) {
						mtoast = Toast.makeText(getApplicationContext(), "无法连接到电子发票服务器，请检查网络连接", Toast.LENGTH_LONG);
						mhandler.postDelayed(toastCanceler, 1000);
						mtoast.show();
					} else {
						mtoast.setText("无法连接到电子发票服务器，请检查网络连接");
						mtoast.show();
					}
					break;
				case DOWNLOADWORK:
					downloaDialog.setProgress(downloadSize);
					break;
				case ERROR:
					if ((MainActivity.loginDialog != null) && MainActivity.loginDialog.isShowing())
						MainActivity.loginDialog.dismiss();
					if ((loginDialog != null) && loginDialog.isShowing())
						loginDialog.dismiss();
					if (mtoast == null) {
						mtoast = Toast.makeText(getApplicationContext(), "无法连接到电子发票服务器，请稍候再试", Toast.LENGTH_LONG);
						mhandler.postDelayed(toastCanceler, 1000);
						mtoast.show();
					} else {
						mtoast.setText("无法连接到电子发票服务器，请稍候再试");
						mtoast.show();
					}
					// ERROR also closes an open download dialog, which is how the runnable reports
					// a rejected APK.
					if ((downloaDialog != null) && downloaDialog.isShowing())
						downloaDialog.dismiss();
					break;
				case WRONG_PARAMETER:
					if (mtoast == null) {
						mtoast = Toast.makeText(getApplicationContext(), "发票信息错误，请确认扫描内容正确", Toast.LENGTH_LONG);
						mhandler.postDelayed(toastCanceler, 1000);
						mtoast.show();
					} else {
						mtoast.setText("发票信息错误，请确认扫描内容正确");
						mtoast.show();
					}
					break;
				case INVOICE_NOT_EXIST:
					if (mtoast == null) {
						mtoast = Toast.makeText(getApplicationContext(), "无法找到您要查找的电子发票，请确认发票编号是正确的", Toast.LENGTH_LONG);
						mhandler.postDelayed(toastCanceler, 1000);
						mtoast.show();
					} else {
						mtoast.setText("无法找到您要查找的电子发票，请确认发票编号是正确的");
						mtoast.show();
					}
					break;
				case NEW_VERSION_NOT_EXIST:
					if ((MainActivity.loginDialog != null) && MainActivity.loginDialog.isShowing())
						MainActivity.loginDialog.dismiss();
					if ((loginDialog != null) && loginDialog.isShowing())
						loginDialog.dismiss();
					if (mtoast == null) {
						mtoast = Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_LONG);
						mhandler.postDelayed(toastCanceler, 1000);
						mtoast.show();
					} else {
						mtoast.setText("当前已是最新版本");
						mtoast.show();
					}
					break;
				default:
					break;
				}
			}
		};

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setLeftIsFinish(true);
		menuAccount = (LinearLayout) findViewById(R.id.menu_account);
		menuAccount.setOnClickListener(accountOnClickListener);
		menuHistory = (LinearLayout) findViewById(R.id.menu_history);
		menuHistory.setOnClickListener(historyOnClickListener);
		menuAbout = (LinearLayout) findViewById(R.id.menu_about);
		menuAbout.setOnClickListener(btAboutOnClickListener);
		menuFindInvoice = (LinearLayout) findViewById(R.id.menu_find_invoice);
		menuFindInvoice.setOnClickListener(btInvoiceFindListener);
		menuUpdate = (LinearLayout) findViewById(R.id.menu_update);
		menuUpdate.setOnClickListener(btUpdateOnClickListener);
	}

	public static void LOGINEND(String versionName) {
		// Compares the installed versionName with apk.lastVersionCode; a negative result posts
		// DOWNLOADCONFIRM to show the update prompt, any other result posts NEW_VERSION_NOT_EXIST.
		// Posting keeps the dialog and toast work inside handleMessage on the main thread.
		if (AndroidPackage.VersionCompare(versionName, apk.lastVersionCode) < 0) {
			handler.sendEmptyMessage(DOWNLOADCONFIRM);
		} else {
			handler.sendEmptyMessage(NEW_VERSION_NOT_EXIST);
		}
	}

	/**
	 * An instance field initializer, so it is already set when onCreate builds alertDialog from it
	 * even though it is declared further down.
	 */
	DialogInterface.OnClickListener okListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			downloaDialog = new ProgressDialog(MoreActivity.this);
			downloaDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloaDialog.setTitle("正在下载");
			downloaDialog.setMessage("下载进度");
			downloaDialog.setButton("中断", closeDownloadListener);
			downloaDialog.setCancelable(false);
			downloaDialog.show();
			// Reset before each start so an earlier abort does not block the new download.
			stop = false;
			thread = new Thread(runnable);
			thread.start();
		}
	};

	DialogInterface.OnClickListener closeDownloadListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			// The runnable checks stop after downloadFile returns, so even a download that
			// completes is then not installed.
			stop = true;
			thread.interrupt();
			Toast.makeText(getApplicationContext(), "下载中断", Toast.LENGTH_LONG).show();
		}
	};

	DialogInterface.OnClickListener cancelListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			ActivityChange();
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread; downloadFile receives handler and downloaDialog, and its
			// boolean result gates the install.
			boolean isNewApk = DownloadFile.downloadFile(apk.lastVersionUrl, SDCARD_PATH + "/AppVendor/download.apk",
					handler, downloaDialog);
			if (!stop && isNewApk) {
				String apkPath = SDCARD_PATH + "/AppVendor/download.apk";
				// A file whose signature or package name differs from this app is deleted and
				// reported through ERROR instead of installed.
				if (!isSignedAsInstalledApp(apkPath)) {
					new File(apkPath).delete();
					handler.sendEmptyMessage(ERROR);
					return;
				}
				ExpansionManager.InstallPackage(MoreActivity.this, apkPath);
				// Closes this screen once the installer has been handed the file.
				finish();
			}
		}
	};

	/**
	 * Returns true only when the archive parses, has at least one signature, carries this app's
	 * package name, and its signature array equals the installed one element by element, so a
	 * reordered or extra certificate fails. For example, one certificate matching the installed
	 * single certificate gives true; a failed lookup of this package gives false.
	 */
	private boolean isSignedAsInstalledApp(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void ActivityChange() {
		try {
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
		} catch (Exception e) {
		}
	}

	private String getAppVersionName(String appPackageName) {
		PackageInfo pi = null;
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi == null ? "" : pi.versionName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens MainActivity and closes this screen; the event is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
