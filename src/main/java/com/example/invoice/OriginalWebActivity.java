/*
 * Shows one page, whose address comes from the launching intent's "shortUrl" extra, in a WebView
 * with JavaScript, pinch zoom and a wide viewport. A loading overlay stays visible from creation
 * until the WebView client reports that the page has finished. Links open inside the same WebView,
 * and any SSL certificate error cancels the load. The navigation bar's left button closes the
 * screen with a fade.
 */
package com.example.invoice;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class OriginalWebActivity extends Activity {
  /**
   * Keeps navigation inside this WebView; it is subclassed in onCreate so that a finished page
   * also hides the loading overlay.
   */
  private class WebViewClientDemo extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
      view.loadUrl(url);
      // Returning true marks the URL as handled, because the line above has already loaded it in
      // this view.
      return true;

    }

    /**
     * Every SSL error, whatever its kind, gets the same answer.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      handler.cancel();// 拒绝无效证书
    }
  }

  private NavigationBar navigationBar;
  private WebView originalWeb = null;
  private RelativeLayout pb;
  private String originalUrl = null;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_original_web);

    navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
    navigationBar.getTitle().setImageResource(R.drawable.invoice_original_image);
    navigationBar.getBtLeft().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // finish runs first, and overridePendingTransition then replaces the closing animation
        // with a fade in and fade out.
        OriginalWebActivity.this.finish();
        OriginalWebActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    });

    originalWeb = (WebView) findViewById(R.id.original_web);
    originalWeb.getSettings().setJavaScriptEnabled(true);
    // Null when the extra is missing; the value is passed unchanged to loadUrl below.
    originalUrl = getIntent().getStringExtra("shortUrl");
    
    pb = (RelativeLayout)findViewById(R.id.loading_override);
    pb.setVisibility(View.VISIBLE);

    // 根据密度自定义WEB VIEW 的初始大小

    // 用于记录dpi
    DisplayMetrics metrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int mDensity = metrics.densityDpi;

      // 根据density设置缩放级别
      if (mDensity == DisplayMetrics.DENSITY_LOW) {
          originalWeb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
      } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {

          originalWeb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
      } else if (mDensity == DisplayMetrics.DENSITY_HIGH) {


          originalWeb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
      }

      /**
       * 设置屏幕缩放，默认是ZoomDensity.MEDIUM
       */
      // 动态设置缩放比例, 若密度改变，则按比例缩放
      int screenDensity = getResources().getDisplayMetrics().densityDpi;
      // This switch runs after the if-chain above, and its result is applied last, so it sets the
      // final zoom. Densities other than low, medium and high, such as 320 dpi, stay MEDIUM.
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

      originalWeb.getSettings().setDefaultZoom(zoomDensity);
      //支持双指放大缩小
      originalWeb.getSettings().setSupportZoom(true);//支持缩放
      originalWeb.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件。
      originalWeb.getSettings().setUseWideViewPort(true);//使用宽视口
      originalWeb.loadUrl(originalUrl);

    // 设置当网页加载完成后进度条隐藏，否则一直显示加载，用户体验度不好
    if (originalWeb != null) {
      // Replaces the default client so that a finished page hides the overlay shown earlier, while
      // link and SSL handling come from WebViewClientDemo.
      originalWeb.setWebViewClient(new WebViewClientDemo() {
        @Override
        public void onPageFinished(WebView view, String url) {
          pb.setVisibility(View.GONE);
        }
      });
    }
  }
}
