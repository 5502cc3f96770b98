/*
 * Shows one of two agreement pages in a WebView and lets the user switch between them with a radio
 * group. The type passed through startIntent picks the page shown first: a bundled HTML asset, or
 * a remote page whose query string carries the app name, the company name and a contact value.
 * JsInterface lets page script read the same app and company names. The radio button is checked
 * before its listener is attached, so the first load happens only once.
 */
package com.drateza.loc.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.drateza.loc.R;
import com.drateza.loc.util.PublicUtil;

public class ZLProtocollActivity extends AppCompatActivity {

    /**
     * Values for the "type" extra: 1 selects the bundled asset page and 2 the remote page.
     */
    public static final int TYPE_XIEYI = 1;
    public static final int TYPE_YINSI = 2;
    private int mType;

    /**
     * Callers pass TYPE_XIEYI or TYPE_YINSI. onCreate reads it back under the same "type" key.
     */
    public static void startIntent(Context context, int type){
        Intent intent = new Intent(context, ZLProtocollActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    /**
     * Exposed to page script by initView under the name "DuanZiObject". Its values are fixed when
     * it is built, so a page reads the names as they were when the activity was created.
     */
    public static class JsInterface {
        private Context mContext;
        private String appName;
        private String companyName;

        public JsInterface(Context mContext, String appName, String companyName) {
            this.mContext = mContext;
            this.appName = appName;
            this.companyName = companyName;
        }

        @JavascriptInterface
        public String getAppName(){
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName(){
            return companyName;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zl_protocoll);
        // A missing extra defaults to TYPE_XIEYI, so a plain launch opens the asset page. initView
        // needs mType set, so this read must come first.
        mType = getIntent().getIntExtra("type",TYPE_XIEYI);
        initView();
    }

    protected void initView(){
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Registered before any loadUrl call, so the first page load can already see the object.
        webView.addJavascriptInterface(new JsInterface(this,
                PublicUtil.getAppName(),PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Script must be enabled for the pages to call the registered interface.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        // Type 1 and any unknown value both check rb_xieyi and load the asset. Type 2 checks
        // rb_yinsi and loads the remote page.
        if(mType == TYPE_XIEYI){
            radioGroup.check(R.id.rb_xieyi);
            webView.loadUrl("file:///android_asset/protocol_updata.html");
        }else  if(mType == TYPE_YINSI){
            radioGroup.check(R.id.rb_yinsi);
            // The query sends n as the app name, gs as the COMPANY_NAME metadata and qq as the
            // KEFU_QQ metadata. When KEFU_QQ is empty, a fixed fallback value is sent instead.
            webView.loadUrl("http://privacy.example/phonelocation.html?n="
                    + PublicUtil.getAppName() + "&gs="+ PublicUtil.metadata("COMPANY_NAME")
                    + "&qq="+(TextUtils.isEmpty(PublicUtil.metadata("KEFU_QQ"))?"123456789":PublicUtil.metadata("KEFU_QQ")));
        }else{
            radioGroup.check(R.id.rb_xieyi);
            webView.loadUrl("file:///android_asset/protocol_updata.html");
        }
        // Attached after the initial check() so that the check does not fire this listener and
        // load the page a second time. Later taps reload the matching page and rebuild the same
        // query as above.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_xieyi:
                    webView.loadUrl("file:///android_asset/protocol_updata.html");
                    break;
                case R.id.rb_yinsi:
                    webView.loadUrl("http://privacy.example/phonelocation.html?n="
                            + PublicUtil.getAppName() + "&gs="+ PublicUtil.metadata("COMPANY_NAME")
                            + "&qq="+(TextUtils.isEmpty(PublicUtil.metadata("KEFU_QQ"))?"123456789":PublicUtil.metadata("KEFU_QQ")));
                    break;
                default:
                    break;
            }
        });
    }
}
