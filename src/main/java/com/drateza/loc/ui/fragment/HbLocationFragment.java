/*
 * Shows a contact's last known position on a Baidu map, with the phone number, address and fix
 * time in text views. initView reads the phone number, sets up the map and sends a last-location
 * request. The reply arrives as an EventBus post to lastLocation, which stores it and places a
 * centered marker through showLocation. A second path geocodes the number's home city on a worker
 * thread and hands the result back to the main thread through UIHandler messages. onDestroy
 * unregisters from EventBus, destroys the map and drops the handler, which the background work
 * checks before posting.
 */
package com.drateza.loc.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.drateza.ad.utils.HttpUtil;
import com.drateza.loc.R;
import com.drateza.loc.bean.HbNumberAddressBean;
import com.drateza.loc.bean.HbPhoneAddressBean;
import com.drateza.loc.customize.dialog.MapTipsDialog;
import com.drateza.loc.interacter.HbCacheInteracter;
import com.drateza.loc.net.net.common.dto.HbLastLocationDto;
import com.drateza.loc.net.net.common.vo.HbLocationHistory;
import com.drateza.loc.ui.activity.InterfaceManager.HbLocationInterface;
import com.drateza.loc.ui.base.HbBaseFragment;
import com.drateza.loc.util.NetUtil;
import com.drateza.loc.util.T;
import com.drateza.loc.util.TimeUtils;
import com.drateza.loc.util.help.NumberAddressDao;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

public class HbLocationFragment extends HbBaseFragment implements BaiduMap.OnMapLoadedCallback
        , BaiduMap.OnMapStatusChangeListener {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private ImageView iv2;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvLocationTime;
    private String phoneNumber;

    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_NAME = "extra_name";

    /**
     * Stores the phone number under EXTRA_BEAN, the key initView reads it from.
     */
    public static HbLocationFragment startIntent(String phoneNumber) {
        HbLocationFragment fragment = new HbLocationFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_BEAN, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Position shown on the map and passed to MapTipsDialog. It stays null until a reply with
     * positive coordinates arrives or the geocoder succeeds, and the iv2 click checks for that
     * null.
     */
    private LatLng textOverlayLatLng;

    public LatLng getTextOverlayLatLng() {
        return textOverlayLatLng;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hb_fragment_location, container, false);
        initView(view);
        return view;
    }

    /**
     * Created in initView and set to null in onDestroy; the worker thread and showLocation treat
     * that null as a sign the fragment is gone.
     */
    private UIHandler uiHandler;

    public void initView(View view) {
        uiHandler = new UIHandler(this);
        // Registered before getLocationData runs, so lastLocation receives the reply.
        EventBus.getDefault().register(this);

        this.iv2 = view.findViewById(R.id.iv2);
        this.tvName = view.findViewById(R.id.tvName);
        this.tvPhone = view.findViewById(R.id.tvPhone);
        this.tvAddress = view.findViewById(R.id.tvAddress);
        this.tvLocationTime = view.findViewById(R.id.tvLocationTime);

        // The fragment itself handles the click, in onClick.
        iv2.setOnClickListener(this);

        if (getArguments() != null) {
            this.phoneNumber = getArguments().getString(EXTRA_BEAN);
            // This one number is shown masked; any other number is shown as given.
            if ("13100000000".equals(phoneNumber)) {
                tvPhone.setText("131****0000");
            } else {
                tvPhone.setText(phoneNumber);
            }
        }

        /**
         * 使用百度地图sdk
         */
        mMapView = view.findViewById(R.id.bmapView);

        // 地图初始化
        mBaiduMap = mMapView.getMap();
        // 不显示定位图标
        mBaiduMap.setMyLocationEnabled(false);
        //关闭默认室内地图
        mBaiduMap.setIndoorEnable(false);
        //设置监听
        mBaiduMap.setOnMapLoadedCallback(this);
        //设置监听
        mBaiduMap.setOnMapStatusChangeListener(this);

        getLocationData();
    }

    /**
     * Record behind the current marker and text views, set from the server reply or built from the
     * geocoder result.
     */
    private HbLocationHistory locationBean;

    /**
     * Message codes dispatched by UIHandler.handleMessage.
     */
    public static final int SHOW_PROGRESS = 3;
    public static final int HIDE_PROGRESS = 4;
    public static final int SHOW_LOCATION = 5;
    public static final int SHOW_CACHE_LOCATION = 6;
    public static final int SHOW_UNFIND_DIALOG = 7;
    public static final int UNFIND_ADDRESS = 8;

    /**
     * 从网络数据获取经纬度数据
     */
    private void getLocationData() {
        // Without a network nothing is requested and no progress is shown. Progress goes through
        // the handler, and lastLocation posts HIDE_PROGRESS once the reply has been applied.
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        HbLocationInterface.lastLocation(new HbLastLocationDto()
                .setOtherUserName(phoneNumber));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv2:
                // With no position yet, a toast replaces the dialog.
                if (null == textOverlayLatLng) {
                    T.showShort(getContext(), "该好友暂未使用定位");
                } else {
                    new MapTipsDialog(getActivity())
                            .setLatLng(textOverlayLatLng)
                            .show();
                }
                break;
        }
    }

    /**
     * Both coordinates must be strictly positive. A null reply, or one with 0.0 or a negative
     * value, leaves locationBean and textOverlayLatLng unchanged and shows the toast.
     */
    private void initLocation(HbLocationHistory response) {
        if (response != null && response.getLatituide() > 0 && response.getLogituide() > 0) {
            this.locationBean = response;
            this.textOverlayLatLng = new LatLng(this.locationBean.getLatituide(), this.locationBean.getLogituide());
            showLocation();
        } else {
            T.showShort(getContext(),"该好友暂未使用定位");
        }
    }

    /**
     * Reached through SHOW_UNFIND_DIALOG. The positive button looks up the number's home city
     * through NumberAddressDao and geocodes it with findLatLngFromPhoneAddress;
     * setCancelable(false) forces a choice between the two buttons.
     */
    private void unfindLocationDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HbNumberAddressBean bean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
                        findLatLngFromPhoneAddress(bean.getCity(), phoneNumber);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();

    }

    /**
     * Runs on the main thread. The reply is applied first, and the hide is queued on the handler
     * behind any messages already posted.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(HbLocationHistory location) {
        initLocation(location);
        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
    }


    /**
     * The network and handler checks run on the calling thread, while the HTTP call runs on a new
     * thread, since Android does not allow network access on the main thread.
     */
    private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == uiHandler) {
            return;
        }
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // onDestroy may have run between start() and here, so the handler is checked
                    // again.
                    if (null == uiHandler) {
                        return;
                    }
                    String url = "http://api.map.baidu.com/geocoder?address=" + phoneAddress + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82";
                    String json = HttpUtil.getHttp(url);
                    Gson gson = new Gson();
                    HbPhoneAddressBean bean = gson.fromJson(json, HbPhoneAddressBean.class);

                    // Progress is hidden before the status check, so it also disappears when the
                    // status is not OK; in that case nothing else is posted.
                    uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                    // Only an OK status (in any case) with a result builds a new locationBean from
                    // the returned latitude and longitude, with the city as its address.
                    // SHOW_CACHE_LOCATION, carrying that city, then shows it on the main thread.
                    if (bean != null && bean.getResult() != null && "OK".equalsIgnoreCase(bean.getStatus())) {
                        bean.getResult().setPhoneNumber(phoneNumber);
                        HbPhoneAddressBean.ResultBean.LocationBean location = bean.getResult().getLocation();

                        locationBean = new HbLocationHistory()
                                .setLatituide(location.getLat())
                                .setLogituide(location.getLng())
                                .setUserName(phoneNumber)
                                .setAddress(phoneAddress);

                        textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
                        uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, phoneAddress));
                    }
                } catch (Exception e) {
                    // Any failure while fetching or parsing hides the progress and shows the
                    // not-found toast, unless the fragment has already been destroyed.
                    e.printStackTrace();
                    if (null != uiHandler) {
                        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                        uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                    }
                }
            }
        }).start();
    }

    /**
     * Centers on the geocoded position, then removes the three carrier names from the address text
     * before showing it in the toast.
     */
    private void showCacheLocation(String address) {
        showLocation();
        String s = address.replace("联通", "").replace("移动", "").replace("电信", "");
        Toast.makeText(getActivity(), "定位到该号码归属地：" + s, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the saved state on to the map view as well.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 隐藏缩放控件
     */
    private void mapConfig() {
        //隐藏地图上缩放控件
        View child = mMapView.getChildAt(1);
        // Child index 1 is hidden only if it is an ImageView or ZoomControls;
        // showZoomControls(false) covers the other case.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);//隐藏缩放控件
    }

    @Override
    public void onMapLoaded() {
        // The zoom controls are hidden here, once the map reports that it has loaded.
        mapConfig();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {//fragment 显示和隐藏
        super.onHiddenChanged(hidden);
        // A fragment switched with show/hide gets no onPause or onResume, so the map view is
        // paused and resumed here too.
        if (hidden) {//不在最前端显示

            mMapView.onPause();
        } else {
            mMapView.onResume();
        }
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    private void showLocation() {
        // Returns early once onDestroy has set the handler to null, so a late call does not touch
        // the destroyed map.
        if (null == uiHandler) {
            return;
        }
        HbCacheInteracter interacter = new HbCacheInteracter(getActivity());
        //获取缓存中最近一次定位的经纬度
        if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0.0 || textOverlayLatLng.longitude == 0.0) {
            textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(textOverlayLatLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // Without a record only the camera moves; no marker, time or address is set.
        if (null == locationBean) {
            return;
        }
        locationBean.getUserName();
        Timestamp time = locationBean.getLocationTime();
        String dateYearMonth = "";
        // A null or zero timestamp leaves the time text empty; any other value is formatted as
        // month-day hour:minute.
        if (time != null && time.getTime() != 0) {
            dateYearMonth = TimeUtils.convertTime(time.getTime(), "MM-dd HH:mm");
        }

        //构建MarkerOption，用于在地图上添加Marker
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_icon);
        // Markers are added without clearing the map, so each call adds one more marker.
        MarkerOptions option = new MarkerOptions().position(textOverlayLatLng).icon(bitmap);
        mBaiduMap.addOverlay(option);

        tvLocationTime.setText("定位时间:" + dateYearMonth);
        tvAddress.setText(locationBean.getAddress());
    }


    /**
     * 释放mapView资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
        // Pending messages are removed and the handler set to null, so queued or late posts from
        // the worker thread have no effect.
        if (null != uiHandler) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive.
     * A message that arrives after the fragment has been collected is dropped.
     */
    private static class UIHandler extends Handler {
        WeakReference<HbLocationFragment> weakReference;

        private UIHandler(HbLocationFragment fragment) {
            this.weakReference = new WeakReference<HbLocationFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final HbLocationFragment fragment = weakReference.get();
            if (null == fragment) {
                return;
            }
            switch (msg.what) {
                case SHOW_PROGRESS:
                    fragment.showProgress(true);
                    break;
                case HIDE_PROGRESS:
                    fragment.hideProgress();
                    break;
                case SHOW_CACHE_LOCATION:
                    fragment.showCacheLocation((String) msg.obj);
                    break;
                case SHOW_UNFIND_DIALOG:
                    fragment.unfindLocationDialog();
                    break;
                case UNFIND_ADDRESS:
                    T.showShort(fragment.getActivity(), "无法找到该号码归属地！");
                    break;
            }
        }
    }

}
