/*
 * Lets the user store a photographed paper invoice along with a customer, amount, product name and
 * date. onCreate shows a downsampled preview of the photo named in the KEY_PHOTO_PATH extra and
 * installs paperHandler. Tapping the preview opens CheckBigImageActivity. Tapping collect copies
 * the form into the static invoice, points the static file at the photo and starts a
 * PaperInvoiceCollect request. Messages to paperHandler then clear the busy state and either open
 * the favorites screen, allow a retry, or prompt a new login.
 */
package com.example.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.dowebservice.GeneralFunction;
import com.example.dowebservice.PaperInvoiceCollect;
import com.obrebex.einv.facade.mobile.favorite.v100.pinvForUpdate;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.io.File;

public class BillCollectActivity extends Activity implements View.OnClickListener {

	private ImageView imgShow;

	private EditText clientEdit;
	private EditText priceEdit;
	private EditText productEdit;

	// 发票抬头的内容
	public static pinvForUpdate invoice = new pinvForUpdate();

	/**
	 * The same extra name is read by CheckBigImageActivity to find the photo.
	 */
	public static final String KEY_PHOTO_PATH = "photo_path";

	/**
	 * Message codes for paperHandler's switch. They must stay distinct.
	 */
	public static final int COLLECT_SUCCESS = 1;

	public static final int COLLECT_FAILED = 0;

	public static final int INTERNET_ERROR = 2;

	public static final int TOKEN_PAST_DUE = 3;

	// 收藏中的进度条
	private RelativeLayout loadingOverride;
	private ProgressBar collectPb;
	private Button collectButton;

	private Button dateViewButton;

	private String clientName;
	private String invoiceTime;
	private String price;
	private String productName;
	private String picPath = null;

	/**
	 * Set in onClick, together with the static invoice and token, just before PaperInvoiceCollect
	 * is started.
	 */
	public static File file;

	public static Token token = null;

	/**
	 * Created in onCreate, so it is bound to the UI thread's looper. It is reassigned each time
	 * the activity is created.
	 */
	public static Handler paperHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_collect);
		imgShow = (ImageView) findViewById(R.id.img_show);

		clientEdit = (EditText) findViewById(R.id.client_edit);
		dateViewButton = (Button) findViewById(R.id.date_view);
		priceEdit = (EditText) findViewById(R.id.price_edit);
		productEdit = (EditText) findViewById(R.id.product_edit);
		collectButton = (Button) findViewById(R.id.collect_button);

		loadingOverride = (RelativeLayout) findViewById(R.id.loading_override);
		collectPb = (ProgressBar) findViewById(R.id.collectPb);

		collectButton.setOnClickListener(this);
		imgShow.setOnClickListener(this);

		// 获取图片文件路径
		Intent intent = getIntent();
		if (intent != null) {
			picPath = intent.getStringExtra(KEY_PHOTO_PATH);
			// 对图片进行一定处理后再显示
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true; // 去掉位图对象，返回的值为null
			BitmapFactory.decodeFile(picPath, opt);
			// Aims for about 300 pixels wide. A 1200-pixel-wide photo gives 4, which decodes at a
			// quarter of the size. A photo under 300 wide gives 0, which the decoder treats as 1,
			// meaning full size.
			opt.inSampleSize = opt.outWidth / 300; // 按照这个比例去显示
			opt.inJustDecodeBounds = false; // 位图对象
			Bitmap bm = BitmapFactory.decodeFile(picPath, opt);
			imgShow.setImageBitmap(bm);
		}

		paperHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 纸质发票收藏失败
				case COLLECT_FAILED:
					// Failure and network error both clear the busy state and re-enable the button
					// so the user can retry. The form keeps its values.
					loadingOverride.setVisibility(View.GONE);
					collectPb.setVisibility(View.GONE);
					collectButton.setEnabled(true);
					Toast.makeText(BillCollectActivity.this, "服务器异常请稍后重试",
							Toast.LENGTH_LONG).show();
					collectButton.setEnabled(true);
					break;

				// 纸质发票收藏成功
				case COLLECT_SUCCESS:
					loadingOverride.setVisibility(View.GONE);
					Toast.makeText(BillCollectActivity.this, "纸质发票收藏成功",
							Toast.LENGTH_LONG).show();

					// On success the favorites list opens and this screen finishes, so Back does
					// not return to the submitted form.
					Intent it = new Intent();
					it.setClass(BillCollectActivity.this,
							FavoriteCollectActivity.class);
					startActivity(it);

					collectPb.setVisibility(View.GONE);
					collectButton.setEnabled(true);
					BillCollectActivity.this.finish();
					break;
				// 无法连接到网络
				case INTERNET_ERROR:
					loadingOverride.setVisibility(View.GONE);
					collectPb.setVisibility(View.GONE);
					collectButton.setEnabled(true);
					Toast.makeText(BillCollectActivity.this, "无法连接到电子发票服务器，请检查网络",
							Toast.LENGTH_LONG).show();

					collectButton.setEnabled(true);
					break;
				// 用户认证过期
				case TOKEN_PAST_DUE:
					// The busy state is cleared before the dialog, so the button works again if
					// the dialog is dismissed.
					loadingOverride.setVisibility(View.GONE);
					collectPb.setVisibility(View.GONE);
					collectButton.setEnabled(true);
					// The login page is opened for a result, but this class does not override
					// onActivityResult, so the request code is not checked.
					Dialog dialog = new AlertDialog.Builder(
							BillCollectActivity.this)
							.setIcon(android.R.drawable.btn_star)
							.setTitle("取消")
							.setMessage("用户认证已过期，请重新登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											// 跳转到登陆界面
											Intent intent = new Intent();
											intent.setClass(
													BillCollectActivity.this,
													LoginActivity.class);
											// This screen stays open underneath, so after logging
											// in the user returns to the filled form.
											BillCollectActivity.this
													.startActivityForResult(
															intent, GlobalBean.LOGIN_REQUEST);
										}
									}).create();
					dialog.show();
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击图片，跳转到大图显示
		case R.id.img_show:
			Intent intent = new Intent();
			intent.putExtra(KEY_PHOTO_PATH, picPath);
			intent.setClass(this, CheckBigImageActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_in_right,
					R.anim.push_out_left);
			break;

		// 点击收藏按钮，收藏该张纸质发票
		case R.id.collect_button:
			// 显示背景遮罩
			loadingOverride.setBackgroundColor(Color.parseColor("#000000"));
			// setBackgroundColor installs a color drawable, and an alpha of 180 out of 255 makes
			// the black mask about 70 percent opaque.
			loadingOverride.getBackground().setAlpha(180);
			loadingOverride.setVisibility(View.VISIBLE);
			//检查商品名是否为空
			if ("".equals(productEdit.getText().toString())) {
				// Only the product name is required, and a name made only of spaces passes this
				// check. The overlay is hidden again because it was shown before the check.
				loadingOverride.setVisibility(View.GONE);
				Toast.makeText(BillCollectActivity.this, "请填写商品名称",
						Toast.LENGTH_LONG).show();
				break;
			}

			// 请求token字符串，检查用户是否过期
			token = GeneralFunction.ExistToken(this);

			// Stays disabled until a paperHandler message re-enables it, which blocks a second
			// submit while the request runs.
			collectButton.setEnabled(false);
			// 控件上的值
			productName = productEdit.getText().toString();
			// The date is whatever text dateViewButton currently shows.
			invoiceTime = dateViewButton.getText().toString();
			price = priceEdit.getText().toString();
			clientName = clientEdit.getText().toString();

			// 获取控件的内容
			invoice.setCustomer(clientName);
			invoice.setAmount(price);
			invoice.setCommodity(productName);
			invoice.setCreateDate(invoiceTime);

			// The invoice fields and the file are set before execute is called. picPath is the
			// path taken from the launch intent.
			file = new File(picPath);
			PaperInvoiceCollect pc = new PaperInvoiceCollect();
			pc.execute("");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press opens favorites and finishes this screen, returning true so the key
		// is consumed. Repeated events from a held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(BillCollectActivity.this, FavoriteCollectActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
