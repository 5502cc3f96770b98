/*
 * Shows a street-level panorama of a given point in an embedded web page. The point from the
 * intent is used, or the cached location if that point is missing or has a zero coordinate. It is
 * converted into Baidu coordinates and then into the x and y values sent in a street view query.
 * The BaiduLocationMessageEvent subscriber parses the first panorama ID out of the JSON reply and
 * loads a mobile street view URL with that ID in AgentWeb. EventBus registration starts in
 * initView and ends in onDestroy.
 */
package com.drateza.loc.ui.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.drateza.loc.R;
import com.drateza.loc.bean.eventbus.BaiduLocationMessageEvent;
import com.drateza.loc.interacter.HbCacheInteracter;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.NetUtil;
import com.drateza.loc.util.SharePreferenceUtils;
import com.drateza.loc.util.StreetUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 街道全景
 */

public class HbPanoramaActivity extends HbBaseActivity {
    private AgentWeb mAgentWeb;
    /**
     * The point to show; it may be replaced by the cached location.
     */
    private LatLng mLatlng;

    public static void startIntent(Context context, LatLng latLng) {
        Intent intent = new Intent(context, HbPanoramaActivity.class);
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        showBack();
        updataToolbarBac();
        setToolbarTitle("街道全景");
        if (getIntent() != null) {
            mLatlng = getIntent().getParcelableExtra("latLng");
        }
        // Registered before showPanoramaView sends the request, so the reply can reach
        // processBaiduLocationData.
        EventBus.getDefault().register(this);
        showPanoramaView();
    }

    private void showPanoramaView() {
        if (mLatlng == null || mLatlng.latitude == 0 || mLatlng.longitude == 0) {
            HbCacheInteracter mCacheInteracter = new HbCacheInteracter(context);
            mLatlng = new LatLng(mCacheInteracter.getLatitude(), mCacheInteracter.getLongitude());
        }
        CoordinateConverter converter = new CoordinateConverter();
        // Treats the input as COMMON coordinates and converts them to Baidu's system before the
        // street view lookup.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(mLatlng);
        LatLng desLatLng = converter.convert();
        double latitude = desLatLng.latitude;
        double longitude = desLatLng.longitude;
        // Without a network only a toast is shown; the activity stays open and no page is loaded,
        // unlike the history screen, which closes.
        if (NetUtil.isNetWorkAvailable(HbPanoramaActivity.this)) {
            loadStreetData(latitude, longitude);
        } else {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadStreetData(double latitude, double longitude) {
        Map<String, Double> coord = StreetUtils.convertLL2MC(longitude, latitude);
        // The values from convertLL2MC are truncated to whole numbers before they go into the
        // query.
        int mcX = coord.get("x").intValue();
        int mcY = coord.get("y").intValue();

        String url = String.format("http://sv.map.baidu.com/?qt=qsdata&x=%s&y=%s&action=1", mcX, mcY);
        HbHttpUtils.getInstance().doGet(url, new BaiduLocationMessageEvent());
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processBaiduLocationData(BaiduLocationMessageEvent response) {
        // A failed request and an empty body both show the same error toast and load nothing.
        if (response.success) {
            String result = response.result;
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(this, "加载街景出错", Toast.LENGTH_SHORT).show();
                return;
            }
            // The URL is built and loaded with whatever getBaiduStreetId returns, including an
            // empty string.
            String streetId = getBaiduStreetId(response.result);
            String weburl = "https://map.baidu.com/mobile/webapp/index/streetview/ss_heading=772.1054172772455&ss_pitch=-16.529575445825927&ss_panoType=street&third_party=uriapi&hidenav=1&pid=" + streetId;

            loadStreetByUrl(weburl);
        } else {
            Toast.makeText(this, "加载街景出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the AgentWeb view so it fills the panorama layout and loads weburl. The client also
     * captures the URL so it can reload it later.
     */
    private void loadStreetByUrl(String weburl) {
        LinearLayout layout = findViewById(R.id.panorama);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String url = request.getUrl().toString();
                        // Every baidumap-scheme navigation is blocked by returning true. The
                        // street view page is reloaded only on the first such interception
                        // recorded by the isFirstLoad flag; the flag is then set to false, and
                        // this class never sets it back.
                        if (!TextUtils.isEmpty(url) && url.startsWith("baidumap")) {   //如果是百度地图协议
                            boolean isFirstLoad = (boolean) SharePreferenceUtils.get("isFirstLoad", true);
                            if (isFirstLoad) {      //  第一次拦截时重新加载街景页面
                                mAgentWeb.getUrlLoader().loadUrl(weburl);
                                SharePreferenceUtils.put("isFirstLoad", false);
                            }
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setAgentWebWebSettings(new AbsAgentWebSettings() {
                    @Override
                    protected void bindAgentWebSupport(AgentWeb agentWeb) {

                        // Settings are applied to the WebView that AgentWeb created. JavaScript
                        // and DOM storage are on, images load automatically, wide viewport and
                        // overview mode are set, and the cache is disabled so each visit fetches
                        // fresh content.
                        WebSettings webSettings = super.toSetting(agentWeb.getWebCreator().getWebView()).getWebSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setLoadsImagesAutomatically(true);    //支持自动加载图片
                        webSettings.setBlockNetworkImage(false);
                        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
                        webSettings.setLoadWithOverviewMode(true);
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);        //  设置不使用缓存

                        String UA = "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1 Edg/96.0.4664.110";
                        // This fixed user-agent string replaces the WebView default for this
                        // page's requests.
                        webSettings.setUserAgentString(UA);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(weburl);

    }

    //  解析json，获取百度地图全景ID
    private String getBaiduStreetId(String result) {
        // Takes the ID field of the first element of the content array. A missing or empty array,
        // a first element that is not an object, or malformed JSON all end in the empty-string
        // return, and optString also gives an empty string when ID is absent.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray content = jsonObject.optJSONArray("content");
            if (content != null && content.length() > 0) {
                JSONObject itemJo = content.optJSONObject(0);
                if (itemJo != null) {
                    return itemJo.optString("ID");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAgentWeb exists only once a successful reply has led to loading the page.
        if (mAgentWeb != null) {
            mAgentWeb.destroy();
        }
        // The guard skips unregistering when this instance is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.hb_activity_panorama;
    }
}
