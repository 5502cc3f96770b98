/*
 * Shows a page in a WebView under a toolbar title. If the intent carries a non-empty hb_title
 * extra, that becomes the title and a remote privacy page is loaded with app name, company name
 * and support number as query parameters. Otherwise a bundled asset page is shown under a fixed
 * title. initWebview enables JavaScript, exposes a JsInterface object to pages and keeps link
 * navigation inside the WebView.
 */
package com.drateza.loc.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drateza.loc.R;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.PublicUtil;

public class HbWebActivity extends HbBaseActivity {
  private WebView webview;
  private String webUrl;
  private String title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
  }

  @Override
  protected int layoutId() {
    return R.layout.hb_activity_web;
  }


  @Override
  protected void initView() {
    webview = findViewById(R.id.webview);
    updataToolbarBac();
    String stringExtra = getIntent().getStringExtra("hb_title");

    if (!TextUtils.isEmpty(stringExtra)) {
      setToolbarTitle(stringExtra);
      initWebview("https://privacy.example/privacy.html?n="
          + PublicUtil.getAppName()
          + "&gs="
          + PublicUtil.metadata("COMPANY_NAME")
          + "&qq="
          + (TextUtils.isEmpty(PublicUtil.metadata("KEFU_QQ")) ? "123456789"
          : PublicUtil.metadata("KEFU_QQ")));
      return;
    }
    setToolbarTitle("用户协议");
    initWebview("file:///android_asset/protocol_updata.html");
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back moves to the previous page while history exists; only on the first page does it fall
    // through to the default handling.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
      webview.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  void initWebview(String url) {


    webview.setHorizontalScrollBarEnabled(false);
    webview.setVerticalScrollBarEnabled(false);
    WebSettings settings = webview.getSettings();
    settings.setJavaScriptEnabled(true);

    // Pages reach this object under the name DuanZiObject, and only its methods annotated with
    // @JavascriptInterface can be called from JavaScript.
    webview.addJavascriptInterface(
        new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")),
        "DuanZiObject");

    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setSupportZoom(false);
    settings.setBuiltInZoomControls(false);
    settings.setDisplayZoomControls(false);
    // Cached content is used whenever present, even if expired, and the network is used only when
    // nothing is cached.
    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    settings.setAllowFileAccess(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setDefaultTextEncodingName("utf-8");
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
    webview.loadUrl(url);

    // The indicator is closed by onPageFinished in the client set next.
    showProgress();
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        hideProgress();
      }
    });
  }

  /**
   * Gives JavaScript the app and company names fixed at construction.
   */
  public static class JsInterface {

    private String companyName;
    private String appName;
    private Context mContext;

    public JsInterface(Context context, String appName, String companyName) {
      this.mContext = context;
      this.appName = appName;
      this.companyName = companyName;
    }

    @JavascriptInterface
    public String getAppName() {
      return appName;
    }

    @JavascriptInterface
    public String getCompanyName() {
      return companyName;
    }
  }
}
