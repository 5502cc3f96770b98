/*
 * Shows the user's own position on a map, reports it to the backend and starts phone-number
 * location queries. onCreateView inflates the layout, wires the buttons and binds the location
 * service; once the map has loaded, permissions are checked and the location client is started,
 * and each fix goes through showLocation to the map, the cached coordinates, an address event and
 * a throttled upload. While the fragment is visible the bound service's own requests are stopped,
 * and they are restarted on stop; the service can ask for a fresh fix through the callback stub.
 * Queries entered in dialogs pass phone validation and then a free-use, add-friend, pay or
 * friend-check branch, with server results arriving as bus events.
 */
package com.drateza.loc.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import baiya.flashlight.FlashLightActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.NetworkUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.drateza.loc.ILocationService;
import com.drateza.loc.ILocationServiceCallback;
import com.drateza.loc.R;
import com.drateza.loc.bean.eventbus.AddressEvent;
import com.drateza.loc.bean.eventbus.IsCityFreeEvent;
import com.drateza.loc.customize.dialog.AddTipsDialog;
import com.drateza.loc.customize.dialog.DialogFragmentHelper;
import com.drateza.loc.customize.dialog.GoPayTipsDialog;
import com.drateza.loc.customize.dialog.QueryPhoneDialog;
import com.drateza.loc.customize.dialog.ShowAddFriendTipsDialog;
import com.drateza.loc.interacter.HbCacheInteracter;
import com.drateza.loc.listener.HbMyOrientationListener;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.common.dto.HbAddLocationDto;
import com.drateza.loc.net.net.common.dto.HbLastLocationDto;
import com.drateza.loc.net.net.common.dto.HbRequestFriendDto;
import com.drateza.loc.net.net.constants.HbFeatureEnum;
import com.drateza.loc.service.HbLocationService;
import com.drateza.loc.ui.activity.InterfaceManager.HbFriendInterface;
import com.drateza.loc.ui.activity.InterfaceManager.HbLocationInterface;
import com.drateza.loc.ui.activity.call.HbCallingActivity;
import com.drateza.loc.ui.activity.friends.HbAddFriendActivity;
import com.drateza.loc.ui.activity.friends.HbAddressActivity;
import com.drateza.loc.ui.activity.friends.HbFriendActivity;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;
import com.drateza.loc.ui.base.HbBaseFragment;
import com.drateza.loc.util.AppValidationMgr;
import com.drateza.loc.util.LatngUtil;
import com.drateza.loc.util.NetUtil;
import com.drateza.loc.util.NetworkUtils;
import com.drateza.loc.util.PermissionUtils;
import com.drateza.loc.util.PublicUtil;
import com.drateza.loc.util.SPUtils;
import com.drateza.loc.util.SharePreferenceUtils;
import com.drateza.loc.util.T;
import com.drateza.loc.util.help.FreeExpireHelp;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Serves as map-load, map-status, location, orientation and query-dialog listener at once; the
 * orientation and map-status callbacks are left empty, so only load, location and query events
 * drive behaviour.
 */
public class HbHomeFragment extends HbBaseFragment implements
        BaiduMap.OnMapLoadedCallback, BDLocationListener,
        HbMyOrientationListener.OnOrientationListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener, QueryPhoneDialog.QueryListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code compared in onRequestPermissionsResult; the dialog-driven permission path uses
     * RxPermissions and gets its answer through its own subscription instead.
     */
    private static final int REQUEST_LOCATION = 100;

    /**
     * Request code for the pay screen; a RESULT_OK answer reruns locationQuery for the same stored
     * phone number.
     */
    public static final int REQUEST_PAY = 2000;

    public HbHomeFragment() {
        // Required empty public constructor
    }

    public static HbHomeFragment newInstance(String param1, String param2) {
        HbHomeFragment fragment = new HbHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hb_fragment_home, container, false);
        initView(view);
        // Binding is asynchronous: iLocationService stays null until the connection callback runs,
        // which is why every lifecycle method checks it before use.
        Intent intent = new Intent(context, HbLocationService.class);
        try {
            // A binding exception is swallowed, leaving iLocationService null so the service start
            // and stop calls are simply skipped.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Both permissions are requested together, and verifyPermissions treats location as available
     * only when both are granted.
     */
    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Preference key that defaults to true and is set to false after the one free query in
     * locationQuery.
     */
    private final String FIRST_INSTALL = "firstInstall";

    /**
     * 地图相关
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;

    private Overlay pointOverlay;

    /**
     * Stays true until the first usable fix; that fix also triggers the city-free lookup.
     * isRequest lets a later fix be processed after a button press or a request from the service.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    private boolean isRequest = false;
    /**
     * Permission request subscription, kept so onDestroy can dispose it.
     */
    Disposable subscribe;
    private TextView tvLocation;

    /**
     * Resets isFirstShowDialog so the usage tips can appear once per created view, and loads the
     * cached coordinates as the baseline saveLocationBean measures movement against.
     */
    public void initView(View view) {
        isFirstShowDialog = true;
        view.findViewById(R.id.ivLocation).setOnClickListener(view1 -> {
            isRequest = true;
            verifyPermissions();
        });
        view.findViewById(R.id.rl_friend).setOnClickListener(view1 -> startActivity(new Intent(context, HbFriendActivity.class)));
        view.findViewById(R.id.ll_call).setOnClickListener(view1 -> startActivity(new Intent(getActivity(), HbCallingActivity.class)));
        view.findViewById(R.id.ll_flashlight).setOnClickListener(view1 -> startActivity(new Intent(getActivity(), FlashLightActivity.class)));
        tvLocation = view.findViewById(R.id.tv_location);
        tvLocation.setOnClickListener(view1 -> showEditDialog());
        // The location query entry is shown only while payment is needed.
        if (FreeExpireHelp.isNeedPay()) {
            tvLocation.setVisibility(View.VISIBLE);
        } else {
            tvLocation.setVisibility(View.GONE);
        }

        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        myOrientationListener = new HbMyOrientationListener(context);
        myOrientationListener.setOnOrientationListener(this);
        interacter = new HbCacheInteracter(context);
        lastLatitude = interacter.getLatitude();
        lastLongitude = interacter.getLongitude();
    }

    private boolean isFirstShowDialog;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Result of the city-free lookup started from showLocation; it is only delivered between
     * onResume and onPause, when the fragment is registered on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void isCityFreeEvent(IsCityFreeEvent event) {
        if (event != null) {
            // The flag is true when the server says so or when the current network name matches
            // one of two fixed names; the stored value is read elsewhere through
            // save_is_city_free.
            Boolean isCityFree = false;
            if (event.getCityFree().getData()) {
                isCityFree = true;
            }
            // Quotes are stripped because SSIDs can come back quoted, so a name like "\"Home\""
            // compares as Home.
            String networkName = NetworkUtils.getNetName(getActivity()).replaceAll("\"", "");
            if ("OPPO".equals(networkName) || "OPPO-TEST".equals(networkName)) {
                isCityFree = true;
            }
            SPUtils.setParam("save_is_city_free", isCityFree);
            // Visibility is refreshed after the flag is saved, then the one-time tips dialog is
            // offered.
            if (FreeExpireHelp.isNeedPay()) {
                tvLocation.setVisibility(View.VISIBLE);
            } else {
                tvLocation.setVisibility(View.GONE);
            }
            showUsePromptDialog();
        }
    }

    /**
     * Shown at most once per created view and only when no payment is needed; both buttons just
     * close it.
     */
    private void showUsePromptDialog() {
        if (isFirstShowDialog && !FreeExpireHelp.isNeedPay()) {
            isFirstShowDialog = false;
            new ShowAddFriendTipsDialog(this.context).setOnClickListener(new ShowAddFriendTipsDialog.OnClickListener() {
                @Override
                public void onOk() {

                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    /**
     * 百度地图设置
     */
    private void mapConfig() {
        // Relies on the map view's child order: the child at index 1 is hidden only if it is an
        // image or zoom control, otherwise nothing changes.
        View child = mMapView.getChildAt(1);// 隐藏百度logo
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 隐藏缩放控件
        mMapView.showZoomControls(false);

    }

    /**
     * Reuses one client but builds a new option set on each call; the 30 second scan span has
     * little effect because showLocation stops the client after each handled fix, except after an
     * unusable fix.
     */
    public void initLocationSdk() {
        // 初始化定位
        if (mLocClient == null) {
            mLocClient = new LocationClient(context.getApplicationContext());
        }
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        // bd09ll coordinates match what the map expects, so fixes can be used directly as marker
        // and camera targets.
        option.setCoorType("bd09ll");   // 设置坐标类型
        option.setOpenGps(true);
        option.setScanSpan(30 * 1000);// 设置发起定位请求的间隔时间为30s
        option.setIsNeedAltitude(true);// 设置定位结果包含海拔信息
        option.setIsNeedAddress(true);// 设置定位结果包含地址信息
        option.setLocationNotify(true);
        option.setNeedDeviceDirect(true);// 设置返回结果包含手机方向
        mLocClient.setLocOption(option);
        // The fragment is registered as listener on every call, so repeated calls from the
        // location button add the same listener again.
        mLocClient.registerLocationListener(this);

        // Normal follow mode with the direction arrow enabled and the default location icon, since
        // the marker argument is null.
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfiguration(configuration);

        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 启动定位
        mLocClient.start();
    }

    private HbMyOrientationListener myOrientationListener;
    private LatLng textOverlayLatLng;
    private LocationClientOption option;
    private HbCacheInteracter interacter;

    /**
     * Location only starts after the map has loaded; on Android M and later runtime permissions
     * must be checked first, earlier versions grant them at install.
     */
    @Override
    public void onMapLoaded() {
        mapConfig();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            verifyPermissions();
        } else {
            initLocationSdk();
        }

    }

    /**
     * 定位回调信息
     */
    @Override
    public void onReceiveLocation(BDLocation location) {

        // Ignores empty results and callbacks arriving after the map view is gone.
        if (location == null || mMapView == null) {
            return;
        }
        showLocation(location);
    }

    /**
     * Only the first fix or an explicitly requested one is processed; any other callback just
     * stops the client.
     */
    private void showLocation(BDLocation location) {
        if (isFirstLoc || isRequest) {
            textOverlayLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            saveTime = System.currentTimeMillis();
            // A coordinate equal to Double.MIN_VALUE is treated as no usable fix: it marks the
            // city as free and returns before isFirstLoc, isRequest or the client are touched, so
            // the running client keeps delivering fixes and the next one is still handled as
            // first.
            if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                showUsePromptDialog();
                SPUtils.setParam("save_is_city_free", true);
                return;
            }
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 18 centres the camera closely on the new fix.
            builder.target(textOverlayLatLng).zoom(18f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // The new coordinates are cached right away, so the next initView starts from this
            // point.
            interacter.setLatitude(textOverlayLatLng.latitude);
            interacter.setLongitude(textOverlayLatLng.longitude);

            String networkName;
            // On Wi-Fi the SSID serves as network name; otherwise NetUtil supplies a network type
            // string.
            if (NetworkUtil.isWifiConnected(context)) {
                networkName = getConnectWifiSsid();
            } else {
                networkName = NetUtil.GetNetworkType(context);
            }

            Log.e("networkName", networkName);

            networkName = networkName.replaceAll("\"", "");
            // Same two-name check as isCityFreeEvent, applied here to the name used for the
            // upload.
            if ("OPPO".equals(networkName) || "OPPO-TEST".equals(networkName)) {
                SPUtils.setParam("save_is_city_free", true);
            }

            final String userName = HbCacheUtils.getUserPassword().getUserName();
            //定位自己
            BitmapDescriptor mark = BitmapDescriptorFactory.fromResource(R.mipmap.ic_icon);
            MarkerOptions options = new MarkerOptions().position(textOverlayLatLng).icon(mark);
            // Clearing first removes all overlays, so only one own-position marker ever remains.
            mBaiduMap.clear();
            pointOverlay = mBaiduMap.addOverlay(options);

            if (isFirstLoc) {
                isFirstLoc = false;
                // Province and city are joined into one string, and the answer comes back as an
                // IsCityFreeEvent.
                HbLocationInterface.isCityFree(location.getProvince() + location.getCity());
            }

            String locationDescribe = location.getAddrStr();
            EventBus.getDefault().post(new AddressEvent(locationDescribe));
            saveLocationBean(textOverlayLatLng.latitude, textOverlayLatLng.longitude, networkName, userName, locationDescribe);
            isRequest = false;
            // Removing before sending keeps a single pending heartbeat; two fixes three minutes
            // apart restart the ten-minute timer from the second one.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
        }
        // Each handled or skipped fix stops the client, so a new fix needs start again from
        // initLocationSdk or the service callback.
        mLocClient.stop();
    }

    /**
     * While visible the fragment does its own locating, so the service's periodic requests are
     * stopped and bus events are accepted.
     */
    @Override
    public void onResume() {
        mMapView.onResume();
        if (iLocationService != null) {
            try {
                iLocationService.stopRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        myOrientationListener.start();
        mapConfig();
        super.onResume();
    }

    /**
     * Unregistering here means city-free and friend-check results that arrive while paused are
     * lost.
     */
    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mMapView.onPause();
        myOrientationListener.stop();
        super.onPause();
    }

    /**
     * Hands location requests back to the service once the fragment is no longer visible, the
     * counterpart of onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (iLocationService != null) {
            try {
                iLocationService.startRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOrientationChanged(float x) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    private boolean isUserRejectPermission;

    /**
     * Starts locating only when both coarse and fine location are granted; otherwise an
     * explanation dialog comes before any system request.
     */
    public void verifyPermissions() {
        // Check if we have location permissions
        int coarseLocationPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);


        if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED && fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
            //已有定位权限，开始定位
            initLocationSdk();
        } else {
            //弹出提示框 申请权限
            requestPermissions();
        }
    }

    /**
     * 弹出对话框: "为了您更好的使用体验，请授予应用获取位置的权限，否则您可能无法正常使用，谢谢您的支持。"
     */
    private void requestPermissions() {
        showAlertDialog("权限申请", "感谢使用，为了您更好的使用体验，请授予应用获取位置的权限，否则您可能无法正常使用，谢谢您的支持。", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On the first denial isUserRejectPermission is only set; on a later denial, once
                // the system no longer shows a rationale, the user is sent to the app's settings
                // page.
                subscribe = new RxPermissions(HbHomeFragment.this)
                        .request(PERMISSIONS_LOCATION)
                        .subscribe(granted -> {
                            if (granted) {
                                initLocationSdk();
                            } else {
                                if (isUserRejectPermission
                                        && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                    startAppDetailActivity(context);
                                }
                                isUserRejectPermission = true;
                            }
                        });
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * NEW_TASK is set because the given context need not be an activity; if no settings screen can
     * start, a toast is shown instead.
     */
    public void startAppDetailActivity(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "请前往系统设置页开启存储权限！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for REQUEST_LOCATION are handled here; a denial offers the usage tips
        // dialog.
        if (requestCode == REQUEST_LOCATION) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                initLocationSdk();
            } else {
                showUsePromptDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private long saveTime = 0;

    private ILocationService iLocationService;

    /**
     * Returns the SSID as the platform reports it, possibly quoted, and an empty string when no
     * Wi-Fi manager or connection info is available.
     */
    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (wifiInfo != null) {
            return wifiInfo.getSSID();
        } else {
            return "";
        }
    }

    private double lastLongitude;
    private double lastLatitude;

    /**
     * Uploads only when the last save is over 60 seconds old and the distance from the last
     * uploaded point exceeds 30 in LatngUtil units; the save time is in preferences, so the
     * throttle holds across restarts.
     */
    private void saveLocationBean(double latitude, double longitude, String netName, String userName, String locationDescribe) {
        long saveTime = (long) SharePreferenceUtils.get("save_time", 0L);
        // Longitude is passed before latitude, the argument order LatngUtil.getDistance takes
        // here.
        double latGap = LatngUtil.getDistance(lastLongitude, lastLatitude, longitude, latitude);
        // For example, a save 90 seconds ago and a move of 50 uploads and moves the baseline; a
        // save 40 seconds ago skips the upload however far the device moved.
        if ((saveTime < System.currentTimeMillis() - 60 * 1000) && latGap > 30) {
            HbLocationInterface.addLocation(new HbAddLocationDto()
                    .setAddress(locationDescribe)
                    .setLatituide(latitude)
                    .setLogituide(longitude)
                    .setNetName(netName));
            this.lastLatitude = latitude;
            this.lastLongitude = longitude;
            SharePreferenceUtils.put("save_time", System.currentTimeMillis());
        }
    }

    /**
     * Stops the service and unregisters the callback before unbinding, and clears the handler so
     * no heartbeat fires after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mMapView.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
        }

        if (subscribe != null) {
            subscribe.dispose();
        }

        if (iLocationService != null) {
            try {
                iLocationService.stopRequest();
                iLocationService.unregisterCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.unbindService(connection);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * On connect the callback is registered so the service can ask for fixes; on disconnect the
     * reference is cleared so later service calls are skipped.
     */
    private ServiceConnection connection = new ServiceConnection() {
        // 位置服务连接回调
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iLocationService = ILocationService.Stub.asInterface(service);
            try {
                iLocationService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // 位置服务断开回调
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (iLocationService != null) {
                try {
                    iLocationService = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Called by the service to ask for a fix: it starts the client and sets isRequest so
     * showLocation handles the next result even after the first fix.
     */
    private ILocationServiceCallback.Stub callback = new ILocationServiceCallback.Stub() {

        @Override
        public void requestLocation() throws RemoteException {
            if (mLocClient != null) {
                mLocClient.start();
                isRequest = true;
            }
        }
    };

    private void  dismissQueryDialog(){
        if(queryPhoneDialog!=null){
            queryPhoneDialog.dismiss();
        }
    }

    /**
     * The friend path goes through the free-use, pay and friend checks in locationQuery.
     */
    @Override
    public void onFriendQuery(String phone) {
        clickLocation(phone,true);
    }

    /**
     * The phone path skips those checks, opens the address screen directly and closes the query
     * dialog.
     */
    @Override
    public void onPhoneQuery(String phone) {
        clickLocation(phone,false);

    }
    /**
     * 点击定位按钮
     */
    private void clickLocation(String phoneNumber,boolean isFriend) {
        mPhoneNumber = phoneNumber;
        if (TextUtils.isEmpty(mPhoneNumber)) {
            T.showShort(context, "请输入手机号码");
            return;
        }
        if (!AppValidationMgr.isPhone(mPhoneNumber)) {
            T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }

        String userName = HbCacheUtils.getLoginData().getUserName();
        if (mPhoneNumber.equals(userName)) {
            T.showShort(context, "请勿定位本用户号码");
            return;
        }
        if(isFriend){
            locationQuery();
        }else{
            HbAddressActivity.startIntent(context,true,mPhoneNumber);
            dismissQueryDialog();
        }
    }

    /**
     * 手机定位查询
     */
    private void locationQuery() {
        boolean firstInstall = (boolean) SharePreferenceUtils.get(FIRST_INSTALL, true);
        if (PublicUtil.metaBoolean("FIRST_FREE") && firstInstall) {
            HbAddressActivity.startIntent(context, false, mPhoneNumber);
            SharePreferenceUtils.put(FIRST_INSTALL, false);
        } else if (FreeExpireHelp.isShowAddfriend()) {
            showAddFriendDialog();
        } else if (FreeExpireHelp.isNeedPay() && !HbCacheUtils.canUse(HbFeatureEnum.LOCATION)) {
            startActivityForResult(new Intent(context, HbPayActivity.class), REQUEST_PAY);
        } else {
            HbFriendInterface.isNotFriend(new HbRequestFriendDto().setOtherUserName(mPhoneNumber));
        }
    }

    /**
     * Every HbApiResponse posted while registered lands here; success means the number is not yet
     * a friend, so adding is offered, and other codes follow the inline comments or show the
     * server message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(HbApiResponse apiResponse) {
        if (apiResponse.success()) {
            showAddDialog();
        } else {
            if (apiResponse.getCode() == 101) {
                //对方未安装或未注册
                Toast.makeText(context, "对方尚未安装或注册本软件", Toast.LENGTH_LONG).show();
            } else if (apiResponse.getCode() == 102) {
                //已经是好友
                HbLocationActivity.startIntent(context, mPhoneNumber);
            } else {
                Toast.makeText(context, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Confirming opens the add-friend screen for the stored number; cancelling does nothing.
     */
    private void showAddDialog() {
        new AddTipsDialog(context).setOnClickListener(new AddTipsDialog.OnClickListener() {
            @Override
            public void onOk() {
                HbAddFriendActivity.startIntent(context, mPhoneNumber);
            }

            @Override
            public void onCancel() {
            }
        }).show();


    }

    private QueryPhoneDialog queryPhoneDialog;
    private String mPhoneNumber;
    /**
     * Input from this dialog always takes the friend path of clickLocation.
     */
    private void showEditDialog() {
        DialogFragmentHelper.showEditNunDialog(getActivity(), "定位查询", phone -> clickLocation(phone,true));
    }

    /**
     * Not cancelable, so the user must confirm; confirming sends the same friend check as the last
     * branch of locationQuery.
     */
    protected void showAddFriendDialog() {
        GoPayTipsDialog goPayTipsDialog = new GoPayTipsDialog(getActivity()).setOnClickListener(() -> {
            HbFriendInterface.isNotFriend(new HbRequestFriendDto().setOtherUserName(mPhoneNumber));
        });
        goPayTipsDialog.setCancelable(false);
        goPayTipsDialog.show();
    }


    private void installApk(String filename) {
        File file = new File(filename);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI can't be shared, so a content URI from the app's
            // FileProvider is used with a temporary read grant.
            Uri uri = FileProvider.getUriForFile(context, PublicUtil.getAppPackage() + ".fileprovider", file);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Heartbeat on the main thread: each message reports the location time and schedules the next
     * one ten minutes later, so after the first fix it repeats until onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                HbLocationInterface.updaeLocationTime(new HbLastLocationDto());
                handler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the pay screen retries the query for the number stored
        // before it opened.
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            locationQuery();
        }
    }


}
