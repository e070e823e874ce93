/*
 * Shows an invoice image page in a WebView and manages whether that invoice is a favourite.
 * onCreate reads the launching extras and picks the short or long image URL. It switches the
 * buttons between add and delete according to edit, saves the invoice locally when its fiscal code
 * is not stored yet, and starts a background check whose reply enables Add. The add and delete
 * tasks are given electronicHandler, whose message codes lead to toasts, re-enabling Add,
 * finishing the screen or asking for a new login; after that login, onActivityResult retries the
 * add. The Send button shares the image link by SMS or email.
 */
package com.example.invoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.dowebservice.AddElectronicInvoice;
import com.example.dowebservice.DelFavorite;
import com.example.dowebservice.EinvFavorite;
import com.example.dowebservice.GeneralFunction;
import com.example.haier.db.bean.Invoice;
import com.example.haier.db.service.DBService;
import com.obrebex.einv.facade.mobile.favorite.v100.EinvIsFavoriteResult;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebActivity extends Activity {
 /**
  * Same behaviour as in OriginalWebActivity: links stay in this WebView and certificate errors
  * cancel the load.
  */
 private class WebViewClientDemo extends WebViewClient {
   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url)
   {
     // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
     view.loadUrl(url);
     return true;
   }

   @Override
   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
     handler.cancel();// 拒绝无效证书
   }
 }

  /**
   * Static, so there is one shared value; onCreate, the add click and the login retry each
   * overwrite it, and the delete task receives whatever value is current.
   */
  static public Token token = null;
  public final static int INTERNET_ERROR = -1;
  /**
   * Message codes for electronicHandler. They must stay distinct from each other and from 200,
   * 400, 404 and 500, since the handler switches on them.
   */
  public final static int ADD_SUCCESS = 1;
  public final static int SERVER_UNUSUAL = 2;
  public final static int DEL_SUCCESS = 200;
  public final static int DEL_FAILED = 400;
  public final static int TOKEN_PAST_DUE = 401;
  public final static int NOT_FOUND = 404;
  public final static int INTERNAL_SERVER_ERROR = 500;
  public final static int ALREADY_HAVE = 5;
  public final static int FAVORITE_NOT_EXIST = 6;

  /**
   * Static like the two button fields below, so each onCreate overwrites them class-wide from the
   * newest instance's extras.
   */
  public static String InvoiceCode;
  public static String fiscalCode;
  public static String favoriteIf = null;

  private NavigationBar navigationBar;
  private WebView webview = null;
  private RelativeLayout loadingOverride;
  public static LinearLayout btDelFavorite;
  public static LinearLayout btAddFavorite;
  private LinearLayout btsend;
  private Date createDate;
  private String amount = null;
  private String createTime = null;
  private String picUrl = null;
  private String shortUrl = null;
  private String plurl = null;
  /**
   * Nonzero when opened from the favourites list: back then returns to FavoriteCollectActivity and
   * Delete replaces Add.
   */
  private int edit = 0;
  private DBService dbService;
  private ImageView title;
  private String favoriteId = null;
  private Bundle bundle;
  private LinearLayout originalImageButton;
  private LinearLayout originalLongString;

  @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.webview);

    dbService = new DBService(this);

    navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
    navigationBar.setLeftIsFinish(true);
    navigationBar.setBtRightOnClickListener(btRightListener);
    navigationBar.getBtRight().setImageResource(R.drawable.favorite_check_right_x);

    title = (ImageView) findViewById(R.id.navigation_bar_title);
    title.setImageResource(R.drawable.e_invoice_check);

    btAddFavorite = (LinearLayout) this.findViewById(R.id.bt_add_favorite);
    btAddFavorite.setOnClickListener(btAddFavoriteOnClickListener);

    btDelFavorite = (LinearLayout) this.findViewById(R.id.bt_del_favorite);
    btDelFavorite.setOnClickListener(btDelFavoriteOnClickListener);

    btsend = (LinearLayout) findViewById(R.id.btsend);
    btsend.setOnClickListener(btsendOnClickListener);

    loadingOverride = (RelativeLayout) findViewById(R.id.loading_override);
    loadingOverride.setVisibility(View.VISIBLE);

    bundle = this.getIntent().getExtras();
    // picUrl starts equal to the short URL and becomes the long "picUrl" extra only in the
    // "hasbutton" branch below; it is the address that is loaded and shared.
    picUrl = (String) bundle.get("shortUrl");
    shortUrl = (String) bundle.get("shortUrl");//短图

    originalImageButton = (LinearLayout) findViewById(R.id.bt_original);
    originalLongString = (LinearLayout) findViewById(R.id.original_long_string);

    // Only this branch shows the original-image button, which opens OriginalWebActivity with the
    // short URL while this screen loads the long image.
    if ("hasbutton".equals(bundle.get("ifFavorite"))) {
      picUrl = (String) bundle.get("picUrl");// 长图

      originalLongString.setVisibility(View.VISIBLE);
      originalImageButton.setVisibility(View.VISIBLE);
      originalImageButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.putExtra("shortUrl", shortUrl);
          intent.setClass(WebActivity.this, OriginalWebActivity.class);
          WebActivity.this.startActivity(intent);
          WebActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
      });
    }
    createTime = (String) bundle.get("createTime");
    amount = (String) bundle.get("amount");
    InvoiceCode = (String) bundle.get("InvoiceCode");
    favoriteId = (String) bundle.get("favoriteId");

    // getInt returns 0 when the extra is absent, which gives the read-only view with the right
    // button hidden.
    edit = bundle.getInt("edit");

    if (edit == 0) {

      navigationBar.getBtRight().setVisibility(View.INVISIBLE);

    } else {

      // Replaces the bar's default finish with a return to the favourites list, in the same way
      // onKeyDown handles the hardware back key.
      navigationBar.getBtLeft().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.setClass(WebActivity.this, FavoriteCollectActivity.class);
          WebActivity.this.startActivity(intent);
          WebActivity.this.finish();
          WebActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
      });

      btAddFavorite.setVisibility(View.GONE);

      btDelFavorite.setVisibility(View.VISIBLE);

      title.setImageResource(R.drawable.collect_check_title);

    }

    webview = (WebView) findViewById(R.id.webview);

    webview.getSettings().setJavaScriptEnabled(true);

    fiscalCode = (String) bundle.get("fiscalCode");

    token = GeneralFunction.ExistToken(this, false);
    favoriteIf = bundle.getString("favorite");
    // Skipped when the caller marks the invoice as already a favourite or supplies no invoice
    // code.
    if (!"yes".equals(favoriteIf) && InvoiceCode != null) {
      // Saves the invoice locally only when no stored record has this fiscal code. amount must
      // parse as a float; a createTime that is missing or not yyyy/MM/dd is recorded as now.
      if (dbService.getFiscalCodeCount() == 0 || (dbService.getFiscalCodeCount() != 0 && !dbService.checkFiscalCode(fiscalCode))) {
        Invoice p = new Invoice();
        p.setName(InvoiceCode);
        p.setUrl(picUrl);
        p.setAmount(Float.parseFloat(amount));
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        try {
          createDate = dateFormat.parse(createTime);
        }
        catch (ParseException | NullPointerException e) {
          e.printStackTrace();
          createDate = new Date();
        }
        p.setTime(createDate.getTime());
        p.setFiscalCode(fiscalCode);
        dbService.save(p);
        // The database is closed only after a save; the other paths leave dbService open.
        dbService.closeDB();
      }
    }

    // A missing or empty fiscal code skips the check, so Add stays enabled from the start.
    if (fiscalCode != null && !fiscalCode.equals("")) {
      // Add stays off until the check answers that the invoice is not a favourite.
      btAddFavorite.setEnabled(false);
      Thread favoriteExistThread = new Thread(new Runnable() {
        @Override
        public void run() {
          EinvFavorite einvFavorite = EinvFavorite.getEinvFavorite();
          EinvIsFavoriteResult eir;
          // Defaults to not-favourite: if the call throws, including on a null result, "0" remains
          // and FAVORITE_NOT_EXIST still enables Add. Only "1" keeps Add disabled.
          String isExist = "0";
          try {
            eir = einvFavorite.einvIsFavorite(token, fiscalCode);
            isExist = eir.getFavorite();
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          if ("1".equals(isExist)) {
            // 已收藏时不处理
          }
          else {
            // Posted from the worker thread so that the button change happens in electronicHandler
            // on the UI thread.
            electronicHandler.sendEmptyMessage(FAVORITE_NOT_EXIST);
          }
        }
      });
      favoriteExistThread.start();
    }

    // 根据密度自定义WEB VIEW 的初始大小
    // 用于记录dpi
    DisplayMetrics metrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int mDensity = metrics.densityDpi;

    // 根据density设置缩放级别
    if (mDensity == DisplayMetrics.DENSITY_LOW) {
      webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }
    else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
      webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    }
    else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
      webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    }

    /**
     * 设置屏幕缩放，默认是ZoomDensity.MEDIUM
     */
    // 动态设置缩放比例, 若密度改变，则按比例缩放
    int screenDensity = getResources().getDisplayMetrics().densityDpi;
    // Applied after the if-chain above, so this switch sets the final zoom. Any density other than
    // low, medium or high, for example 480 dpi, stays MEDIUM.
    WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
    switch (screenDensity) {
      case DisplayMetrics.DENSITY_LOW:
        zoomDensity = WebSettings.ZoomDensity.CLOSE;
        break;
      case DisplayMetrics.DENSITY_MEDIUM:
        zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        break;
      case DisplayMetrics.DENSITY_HIGH:
        zoomDensity = WebSettings.ZoomDensity.FAR;
        break;
    }
    webview.getSettings().setDefaultZoom(zoomDensity);

    webview.getSettings().setSupportZoom(true);//支持缩放
    webview.getSettings().setBuiltInZoomControls(true);
    webview.getSettings().setUseWideViewPort(true);
    webview.loadUrl(picUrl);

    // 设置当网页加载完成后进度条隐藏，否则一直显示加载，用户体验度不好
    if (webview != null) {
      // Hides the loading overlay once a page finishes, while link and SSL handling come from
      // WebViewClientDemo.
      webview.setWebViewClient(new WebViewClientDemo() {
        @Override
        public void onPageFinished(WebView view, String url) {
          loadingOverride.setVisibility(View.GONE);
        }
      });
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first back press without key repeat, and only when edit is nonzero, goes to the
    // favourites list; otherwise the default handling applies.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && edit != 0) {
      Intent intent = new Intent();
      intent.setClass(WebActivity.this, FavoriteCollectActivity.class);
      WebActivity.this.startActivity(intent);
      WebActivity.this.finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Created while the activity is being constructed on the main thread, so its messages run on the
   * main looper and may touch views. Codes not listed here are ignored.
   */
  public Handler electronicHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case INTERNET_ERROR:
        // Failures during add re-enable Add so the user can try again.
        btAddFavorite.setEnabled(true);
        Toast.makeText(WebActivity.this, "无法连接到电子发票服务器，请检查网络", Toast.LENGTH_LONG).show();
        break;

      case SERVER_UNUSUAL:
        btAddFavorite.setEnabled(true);
        Toast.makeText(WebActivity.this, "服务器异常或未找到指定发票，请稍后重试", Toast.LENGTH_LONG).show();
        break;

      // Add stays disabled after success, so the same invoice cannot be submitted twice from this
      // screen.
      case ADD_SUCCESS:
        Toast.makeText(WebActivity.this, "电子发票收藏完毕", Toast.LENGTH_LONG).show();
        break;

      // After a successful delete the screen returns to the favourites list, since this favourite
      // no longer exists.
      case DEL_SUCCESS:
        Toast.makeText(WebActivity.this, "收藏已取消", Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setClass(WebActivity.this, FavoriteCollectActivity.class);

        WebActivity.this.startActivity(intent);

        WebActivity.this.finish();

        break;

      // Delete failures close the screen instead of offering a retry.
      case DEL_FAILED:
        Toast.makeText(WebActivity.this, "方法或参数错误，取消收藏失败，请稍后重试", Toast.LENGTH_LONG).show();
        WebActivity.this.finish();
        break;

      case TOKEN_PAST_DUE:
        btAddFavorite.setEnabled(true);
        // Only a positive button is set; choosing it opens LoginActivity for a result.
        Dialog reLoginDialog = new AlertDialog.Builder(WebActivity.this).setIcon(android.R.drawable.btn_star).setTitle("取消")
            .setMessage("用户认证已过期，请重新登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                Intent reLogIntent = new Intent();
                reLogIntent.setClass(WebActivity.this, LoginActivity.class);
                // The request code is matched in onActivityResult to retry adding after a fresh
                // login.
                WebActivity.this.startActivityForResult(reLogIntent, GlobalBean.LOGIN_REQUEST);
              }
            }).create();
        reLoginDialog.show();
        break;

      case NOT_FOUND:
        Toast.makeText(WebActivity.this, "请求的资源不存在，取消收藏失败，请稍后重试", Toast.LENGTH_LONG).show();
        WebActivity.this.finish();
        break;

      case INTERNAL_SERVER_ERROR:
        Toast.makeText(WebActivity.this, "服务器内部错误，取消收藏失败，请稍后重试", Toast.LENGTH_LONG).show();
        WebActivity.this.finish();
        break;

      case ALREADY_HAVE:
        btAddFavorite.setEnabled(true);
        Toast.makeText(WebActivity.this, "发票已收藏过", Toast.LENGTH_LONG).show();

        break;

      // Reply from the startup check: the invoice is not a favourite yet, so Add becomes usable.
      case FAVORITE_NOT_EXIST:

        btAddFavorite.setEnabled(true);

        break;
      }

    };
  };

  private final View.OnClickListener btAddFavoriteOnClickListener = new View.OnClickListener() {
    public void onClick(View view) {

      // Stays disabled until electronicHandler receives an answer, which blocks repeated
      // submissions. The token is reread because it may have changed since onCreate.
      btAddFavorite.setEnabled(false);

      // 执行收藏Task
      token = GeneralFunction.ExistToken(WebActivity.this, false);

      AddElectronicInvoice addElectronicInvoice = new AddElectronicInvoice();
      addElectronicInvoice.execute(electronicHandler);

    }
  };

  private final View.OnClickListener btDelFavoriteOnClickListener = new View.OnClickListener() {
    public void onClick(View v) {

      // 执行DelFavoriteTask

      DelFavorite delFavorite = new DelFavorite();
      // Passes the favoriteId extra and the token currently held in the static field; neither is
      // reread here.
      delFavorite.execute(electronicHandler, favoriteId, token);

    }
  };

  private final View.OnClickListener btsendOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The shared text embeds picUrl, the address currently loaded in the WebView.
      plurl = "以下为发票链接地址:\n" + picUrl + ";\n" + "*******************************\n" + " " + "该短信生成自青岛发票查询系统。";

      Dialog selectWays =
          new AlertDialog.Builder(WebActivity.this).setIcon(R.drawable.star).setTitle("发送到").setMessage("请选择该发票的发送方式")
              .setPositiveButton("短信", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  sendSMS(plurl);
                }
              }).setNegativeButton("邮件", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  sendEmail(plurl);
                }
              }).create();
      selectWays.show();
    }

  };
  
  private final View.OnClickListener btRightListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Copies fields from this screen's launch bundle, forces edit to 1, and finishes this screen
      // right after starting CollectCheckActivity.
      Intent intent = new Intent();
      intent.setClass(WebActivity.this, CollectCheckActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt("edit", 1);
      bundle.putString("product", (String) WebActivity.this.bundle.get("product"));
      bundle.putString("type", (String) WebActivity.this.bundle.get("type"));
      bundle.putString("time", (String) WebActivity.this.bundle.get("time"));
      bundle.putString("name", (String) WebActivity.this.bundle.get("name"));
      bundle.putString("amount", (String) WebActivity.this.bundle.get("amount"));
      bundle.putString("label", (String) WebActivity.this.bundle.get("label"));
      bundle.putString("remark", (String) WebActivity.this.bundle.get("remark"));
      bundle.putString("favoriteId", (String) WebActivity.this.bundle.get("favoriteId"));
      bundle.putString("picUrl", (String) WebActivity.this.bundle.get("picUrl"));
      bundle.putString("shortUrl", (String) WebActivity.this.bundle.get("shortUrl"));
      intent.putExtras(bundle);
      WebActivity.this.startActivityForResult(intent, 88);
      WebActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      WebActivity.this.finish();
    }
  };

  /**
   * Opens an SMS app through an smsto: SENDTO intent with the body prefilled. If no app accepts
   * it, startActivity throws and a toast is shown instead.
   */
  private void sendSMS(String smsBody) {
    try {
      Uri smsToUri = Uri.parse("smsto:");
      Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
      intent.putExtra("sms_body", smsBody);
      startActivity(intent);
    }
    catch (Exception e) {
      Toast.makeText(getApplicationContext(), "无法发送短信，请确认您的手机是否允许短信发送！", Toast.LENGTH_LONG)
          .show();
    }
  }

  /**
   * Same pattern for mail: a mailto: SENDTO intent with an empty subject and the link text as the
   * body, with the same toast on failure.
   */
  private void sendEmail(String smsBoDy) {
    try {
      Intent data = new Intent(android.content.Intent.ACTION_SENDTO);
      data.setData(Uri.parse("mailto:"));
      data.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
      data.putExtra(android.content.Intent.EXTRA_TEXT, smsBoDy);
      startActivity(data);
    }
    catch (Exception e) {
      Toast.makeText(getApplicationContext(), "无法发送邮件，请确认您的手机是否允许邮件发送！", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Acts only on RESULT_OK for LOGIN_REQUEST. It rereads the token after the login and starts the
   * add task again with the same handler; any other code is ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // 可以根据多个请求代码来作相应的操作
    switch (resultCode) {
    case RESULT_OK:
      switch (requestCode) {
      case GlobalBean.LOGIN_REQUEST:
        // 重新登录后再次收藏
        token = GeneralFunction.ExistToken(this, false);
          AddElectronicInvoice addElectronicInvoice = new AddElectronicInvoice();
          addElectronicInvoice.execute(electronicHandler);
        break;
      }
      break;
    }
  }
}
