/*
 * Scans an invoice QR code from the live camera preview and acts on the lookup result. ZXing
 * decodes each preview frame until one yields text. That text goes into the static qrcode, a
 * QrToWeb task is started with execute, and the decoding flag stops further frames from being
 * decoded. Results arrive as message codes on the static handlerweb. A successful query either
 * opens WebActivity with invoice fields read from the static queryResult, or, in favorites mode,
 * starts an add-favorite task that reports back to the same handler. Outcomes that do not navigate
 * away call resume, which clears the flag so scanning restarts.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dowebservice.AddElectronicFavoriteInvoice;
import com.example.dowebservice.GeneralFunction;
import com.example.dowebservice.QrToWeb;
import com.example.invoice.FavoriteCollectActivity;
import com.example.invoice.GlobalBean;
import com.example.invoice.LoginActivity;
import com.example.invoice.MainActivity;
import com.example.invoice.ManualActivity;
import com.example.invoice.NavigationBar;
import com.example.invoice.R;
import com.example.invoice.WebActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obrebex.einv.facade.mobile.invoice.v100.QueryResult;

/**
 * 扫描发票二维码：从相机预览帧中识别二维码，按税控码查询发票后显示，
 * 从收藏夹打开时（extra favorite 为 "FavoriteCollectActivity"）把发票加入收藏夹
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * This extra value switches the screen into favorites mode; it is passed on to manual entry
	 * and also decides where the back key leads.
	 */
	private static final String FAVORITE = "FavoriteCollectActivity";

	/** 识别出的二维码内容，由 QrToWeb 查询 */
	public static String qrcode;
	/** QrToWeb 和收藏任务的结果都发到这里 */
	public static Handler handlerweb;
	public static QueryResult queryResult;

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * True from a successful decode until resume is called; while it is set, onPreviewFrame drops
	 * frames, so only one lookup runs at a time.
	 */
	private boolean decoding = false;
	private String favoriteIf;
	private TextView statusView;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		favoriteIf = getIntent().getStringExtra("favorite");
		statusView = (TextView) findViewById(R.id.status_view);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		// The right navigation button switches to manual code entry and keeps favorites mode on if
		// it was on.
		navigationBar.getBtRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (FAVORITE.equals(favoriteIf)) {
					intent.putExtra("favorite", FAVORITE);
				}
				intent.setClass(CaptureActivity.this, ManualActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// The handler is built on the main thread, so handleMessage runs there and can update
		// views and start activities.
		handlerweb = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 查询成功
				case 0:
					// In favorites mode the scanned code is added to the favorites instead of
					// being displayed.
					if (FAVORITE.equals(favoriteIf)) {
						addFavorite();
					} else {
						Intent intent = new Intent();
						intent.setClass(CaptureActivity.this, WebActivity.class);
						intent.putExtra("shortUrl", queryResult.getQueryInvoice().getShortUrl());
						intent.putExtra("InvoiceCode", queryResult.getQueryInvoice().getFiscalCode());
						intent.putExtra("fiscalCode", queryResult.getQueryInvoice().getFiscalCode());
						intent.putExtra("createTime", queryResult.getQueryInvoice().getCreateTime());
						intent.putExtra("amount", queryResult.getQueryInvoice().getAmount());
						intent.putExtra("favorite", "no");
						startActivity(intent);
						finish();
					}
					break;
				case 3:
					resume("无法连接到电子发票服务器，请稍候再试");
					break;
				case 4:
					resume("发票信息错误，请确认扫描内容正确");
					break;
				case 5:
					resume("无法找到您要查找的电子发票，请确认发票编号是正确的");
					break;
				// 以下为加入收藏夹的结果
				case 200:
					resume("发票收藏成功");
					break;
				case 300:
					resume("服务器异常或未找到指定发票，请稍后重试");
					break;
				case 400:
					resume("发票已收藏过");
					break;
				case 401:
					// An expired session prompts for a new login; onActivityResult retries adding
					// the favorite when the login returns RESULT_OK.
					new AlertDialog.Builder(CaptureActivity.this).setIcon(android.R.drawable.btn_star)
							.setTitle("取消").setMessage("用户认证已过期，请重新登录")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setClass(CaptureActivity.this, LoginActivity.class);
									startActivityForResult(intent, GlobalBean.LOGIN_REQUEST);
								}
							}).create().show();
					break;
				default:
					resume(null);
					break;
				}
			}
		};
	}

	/** 把识别出的发票加入收藏夹，结果发给 handlerweb */
	private void addFavorite() {
		AddElectronicFavoriteInvoice task = new AddElectronicFavoriteInvoice();
		// Sends the token from GeneralFunction.ExistToken and the last decoded code; the handler's
		// 200, 300, 400 and 401 cases handle the replies.
		task.execute(handlerweb, GeneralFunction.ExistToken(this, false), qrcode);
	}

	/** 显示提示后继续扫描 */
	private void resume(String text) {
		if (text != null) {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		statusView.setText("请将发票二维码放入取景框内");
		// Clearing the flag lets the next preview frame be decoded again.
		decoding = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 重新登录后再次加入收藏夹
		if (requestCode == GlobalBean.LOGIN_REQUEST && resultCode == RESULT_OK) {
			addFavorite();
		} else {
			resume(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the surface may not exist yet; surfaceCreated opens the camera in
		// that case.
		if (surfaceHolder != null) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// Releasing the camera on pause frees it for other apps; onResume or surfaceCreated opens
		// it again.
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		closeCamera();
	}

	private void openCamera() {
		// Both onResume and surfaceCreated call this method, so a camera that is already open is
		// kept rather than opened a second time.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			statusView.setText("无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		// Reads luminance over the whole preview size, with no crop to a viewfinder and no
		// horizontal flip.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			// 本帧中没有二维码
			return;
		}
		// Set before the lookup starts, so frames that arrive in the meantime are dropped until a
		// handler case calls resume.
		decoding = true;
		qrcode = result.getText();
		statusView.setText("正在获取发票信息......");
		new QrToWeb().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the favorites list in favorites mode and to the main screen otherwise,
		// and finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, FAVORITE.equals(favoriteIf) ? FavoriteCollectActivity.class : MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
