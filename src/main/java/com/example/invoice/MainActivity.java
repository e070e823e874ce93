/*
 * Hosts the main screen: the bottom-bar buttons open the scanner, favourites or settings screen
 * and close this one, and the back key asks before exiting. On the first start flagged by
 * GlobalBean it shows a spinner and runs AcquireNewVersionApk with the static handler, which turns
 * posted codes into dialogs and toasts. A LOGINING message stores the package info and compares
 * versions. A newer version leads through the confirm dialog to a background thread that downloads
 * the package into the VendorFiles folder, checks its signer and installs it. Much of the state is
 * public and static, shared with code outside this class.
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
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.example.dowebservice.AcquireNewVersionApk;
import com.example.dowebservice.AndroidPackage;
import com.example.dowebservice.DownloadFile;
import com.example.dowebservice.ExpansionManager;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class MainActivity extends Activity {
	private BottomControlBar bottomControlBar;
	
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
	//延时取消提示用的Toast
	private static Handler mhandler = new Handler();   
	/**
	 * Cancels the shared toast one second after it is first created. r only cancels and leaves
	 * mtoast set, so later messages reuse it through setText and schedule no further cancel.
	 */
	private static Runnable r = new Runnable() {   
		    public void run() {
		    	mtoast.cancel();
		    }   
    };
    
	private static Toast mtoast = null;
	protected static ProgressDialog loginDialog;
	public static AndroidPackage apk;
	
	/**
	 * Message codes for handler; DOWNLOADEND has no case there and is ignored like any unknown
	 * code.
	 */
	public static final int DOWNLOADCONFIRM = 1;
	public static final int LOGINING = 0;
	public static final int ERROR = 3;
	public static final int LOGINF = 2;
	public static final int NETCONNECTERROR= -1;
	public static final int WRONG_PARAMETER = 4;
	public static final int INVOICE_NOT_EXIST = 5;
	
	public static final int NEW_VERSION_NOT_EXIST = 6;
	public static final int DOWNLOADWORK = 7;
	public static final int DOWNLOADEND = 8;
	
	public static AlertDialog alertDialog;
	public static Handler handler;
	public static ProgressDialog downloaDialog;
	/**
	 * DOWNLOADWORK copies downloadSize into the progress bar, so it must be updated before that
	 * message is posted; fileSize is not read in this class.
	 */
	public static int fileSize;//下载文件总大小
	public static int downloadSize;//下载文件当前已完成大小
	private Thread thread;
	/**
	 * Set by the interrupt button and read only after the download call returns.
	 */
	private boolean stop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		bottomControlBar = (BottomControlBar)findViewById(R.id.bottom_control_bar);
		
		bottomControlBar.getBtQrRead().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent intent=new Intent();
				intent.setClass(MainActivity.this, CaptureActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				MainActivity.this.finish();
			}
		});
		bottomControlBar.getBtFavorite().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MainActivity.this, FavoriteCollectActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				MainActivity.this.finish();
			}
		});
		bottomControlBar.getBtSetting().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MainActivity.this, MoreActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				MainActivity.this.finish();
			}
		});

		//下载更新提示框
		alertDialog = new AlertDialog.Builder(this)
						.setTitle("更新")
						.setMessage("存在最新版本的程序，是否进行更新？")
						.setPositiveButton("更新",okListener)
						.setNegativeButton("取消", cancelListener)
						.setCancelable(false)
						.create();

		//建立sdcard中临时存放目录
		File saveFileDir = new File(SDCARD_PATH+"/VendorFiles");
		// The folder is the target of the download in runnable, so a missing one is created here.
		if (!saveFileDir.exists())
			saveFileDir.mkdirs();

		// 处理版本检查、下载及网络错误消息
		handler = new Handler() {
			public void handleMessage(Message msg)
			{
				switch (msg.what) {
				case LOGINING:
					// apk must be set before LOGINEND runs, because LOGINEND reads
					// apk.lastVersionCode.
					apk = (AndroidPackage) msg.obj;
					
					// Both spinners are checked, so the result closes whichever one is up; a null
					// or hidden one is skipped.
					if ( loginDialog!= null && loginDialog.isShowing())
						loginDialog.dismiss();
					if ( MoreActivity.loginDialog!= null && MoreActivity.loginDialog.isShowing())
						MoreActivity.loginDialog.dismiss();
					String verName = getAppVersionName("com.example.invoice");
					LOGINEND(verName);

					break;
				case DOWNLOADCONFIRM:
					if ( loginDialog!= null && loginDialog.isShowing())
						loginDialog.dismiss();
					if ( MoreActivity.loginDialog!= null && MoreActivity.loginDialog.isShowing())
						MoreActivity.loginDialog.dismiss();
					// The dialog was built non-cancelable, so only its update or cancel button
					// closes it.
					alertDialog.show();
					break;
				case ERROR:
					if ( loginDialog!= null && loginDialog.isShowing())
						loginDialog.dismiss();
					if ( MoreActivity.loginDialog!= null && MoreActivity.loginDialog.isShowing())
						MoreActivity.loginDialog.dismiss();
					if(mtoast == null)
					{
						mtoast = Toast.makeText(getApplicationContext(), "无法连接到电子发票服务器，请稍候再试", Toast.LENGTH_LONG); 
						mhandler.postDelayed(r, 1000); 
						mtoast.show();
					}else
					{
						mtoast.setText("无法连接到电子发票服务器，请稍候再试");
						mtoast.show();
					}
					// This also closes the download progress, since runnable posts ERROR when the
					// signer check fails.
					if ( downloaDialog!= null && downloaDialog.isShowing())
						downloaDialog.dismiss();
					break;
				// Unlike the server cases, these two invoice errors leave any open spinner in
				// place.
				case WRONG_PARAMETER:
					if(mtoast == null)
					{
						mtoast = Toast.makeText(getApplicationContext(), "发票信息错误，请确认扫描内容正确", Toast.LENGTH_LONG); 
						mhandler.postDelayed(r, 1000); 
						mtoast.show();
					}else
					{
						mtoast.setText("发票信息错误，请确认扫描内容正确");
						mtoast.show();
					}		
					break;
				case INVOICE_NOT_EXIST:
					if(mtoast == null)
					{
						mtoast = Toast.makeText(getApplicationContext(), "无法找到您要查找的电子发票，请确认发票编号是正确的",Toast.LENGTH_LONG); 
						mhandler.postDelayed(r, 1000); 
						mtoast.show();
					}else
					{
						mtoast.setText("无法找到您要查找的电子发票，请确认发票编号是正确的");
						mtoast.show();
					}				
					break;
				case NEW_VERSION_NOT_EXIST:
					if ( loginDialog!= null && loginDialog.isShowing())
						loginDialog.dismiss();
					if ( MoreActivity.loginDialog!= null && MoreActivity.loginDialog.isShowing())
						MoreActivity.loginDialog.dismiss();

					if(mtoast == null)
					{
						mtoast = Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_LONG); 
						mhandler.postDelayed(r, 1000);
						mtoast.show();
					}else
					{
						mtoast.setText("当前已是最新版本");
						mtoast.show();
					}		
					break;
				case NETCONNECTERROR:
					if ( loginDialog!= null && loginDialog.isShowing())
						loginDialog.dismiss();
					if ( MoreActivity.loginDialog!= null && MoreActivity.loginDialog.isShowing())
						MoreActivity.loginDialog.dismiss();
					if(mtoast == null)
					{
						mtoast = Toast.makeText(getApplicationContext(), "无法连接到电子发票服务器，请检查网络连接", Toast.LENGTH_LONG); 
						mhandler.postDelayed(r, 1000);
						mtoast.show();
					}else
					{
						mtoast.setText("无法连接到电子发票服务器，请检查网络连接");
						mtoast.show();
					}			
					break;	
				case DOWNLOADWORK:
					//更新实时下载进度
					downloaDialog.setProgress(downloadSize);
					break;		
				}
			}
		};

		// Clearing Start after the check keeps later onCreate calls from repeating it.
		if (((GlobalBean)getApplication()).Start) // 第一次启动，需要获取最新版本信息
		{
			//启动进度条提示框
			loginDialog = new ProgressDialog(this);
			loginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loginDialog.setMessage("正在获取最新版本信息......");
			loginDialog.setIndeterminate(false);
			loginDialog.setCancelable(false);
			loginDialog.show();
			// 下载最新版本信息
			AcquireNewVersionApk downloadApk = new AcquireNewVersionApk();
			downloadApk.execute(handler);
			((GlobalBean)getApplication()).Start = false;
		}
	}
	

	
	 /**
	  * Confirming the update shows a horizontal progress dialog whose only button interrupts. It
	  * then starts runnable on a new thread, so the download stays off the UI thread.
	  */
	 DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which)
			{
	    		downloaDialog = new ProgressDialog(MainActivity.this);
	    		downloaDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为水平进度条
	    		downloaDialog.setTitle("正在下载");
	    		downloaDialog.setMessage("下载进度");   
	    	    downloaDialog.setButton("中断", closeDownloadListener);
	    	    downloaDialog.setCancelable(false);
	    	    downloaDialog.show();
	    	    thread = new Thread(runnable);
	    	    thread.start();
			}   
   };
   
   
   DialogInterface.OnClickListener closeDownloadListener = new DialogInterface.OnClickListener() {
   	public void onClick(DialogInterface dialog, int which)
		{
   		// Setting stop does not end the thread; runnable checks it only after downloadFile
   		// returns, and then skips the signer check and the install.
   		dialog.cancel();
   	    stop = true;
   	    Toast.makeText(getApplicationContext(), "下载中断", Toast.LENGTH_LONG).show();
		}   
   };
	
	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.cancel();
			ActivityChange();
		}   
	};
 
    Runnable runnable = new Runnable() {
    	@Override
		public void run() {
			//下载最新版本安装包
			boolean flag = DownloadFile.downloadFile(apk.lastVersionUrl,SDCARD_PATH+"/VendorFiles/download.apk",handler,downloaDialog);
			// The install runs only when downloadFile reports success and the interrupt button was
			// not pressed; the activity finishes after handing the file to ExpansionManager.
			if(!stop && flag)//如果按中断按钮，不执行后面的代码
			{
				String  packagePath = SDCARD_PATH + "/VendorFiles/download.apk";
				// A package with another name or signer set is rejected and reported through
				// ERROR, which also closes the progress dialog.
				if (!hasSameSigner(packagePath))
				{
					handler.sendEmptyMessage(ERROR);
					return;
				}
				ExpansionManager.InstallPackage(MainActivity.this,packagePath);
				finish();
			}
		}
    	}; 

    
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back never exits directly. It returns true after showing a confirm dialog: the
				// positive button finishes the activity and the negative button only closes the
				// dialog.
				Dialog dialog = new AlertDialog.Builder(this)
								.setIcon(R.drawable.star)
								.setTitle("退出").setMessage("确实要退出电子发票查询系统？")
								.setPositiveButton("确定", 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which)
									{
										MainActivity.this.finish();
						 				
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which)
									{
									}
								}).create();
					dialog.show();
					break;
			default :
				flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Compares the installed version name with apk's latest version code. A negative
	 * VersionCompare result posts DOWNLOADCONFIRM; any other result posts NEW_VERSION_NOT_EXIST.
	 * Both apk and handler must already be set. The empty name that getAppVersionName gives for a
	 * missing package is still passed to VersionCompare.
	 */
	public static void LOGINEND(String verName)
	{
		if (AndroidPackage.VersionCompare(verName,apk.lastVersionCode)< 0 )
			handler.sendEmptyMessage(DOWNLOADCONFIRM);
		else
			handler.sendEmptyMessage(NEW_VERSION_NOT_EXIST);	
	}
	
	public static void ActivityChange()
	{
		try
		{
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
		}catch(Exception e)
		{
		}
	}

    //校验安装包与当前应用的包名及签名一致
    private boolean hasSameSigner(String archivePath)
	{
		// Returns false when the archive cannot be parsed, carries no signatures or declares
		// another package name. Otherwise the signatures are compared as sets, so order and
		// repeats don't matter. For example, installed {A} and archive {A, B} differ and fail,
		// while installed {A, B} and archive {B, A} match.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName))
			return false;
		try {
			// An installed package that cannot be found, or one without signatures, also yields
			// false.
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0)
				return false;
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

    //获取应用版本名
    private String getAppVersionName(String appPackageName)
	{
		PackageInfo pi = null;
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
			e.printStackTrace();
		}
		// "" when the package is not found.
		return (pi == null ? "" : pi.versionName);
	}
}
