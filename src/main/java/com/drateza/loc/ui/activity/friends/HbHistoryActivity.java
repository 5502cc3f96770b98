/*
 * Shows a friend's location track for today, yesterday or the day before on a Baidu map. The
 * launcher passes a phone number and an optional starting point. initView centres the map there,
 * or on the cached own location, builds three day tabs and requests today's history. Each request
 * shows a progress indicator. The list that reaches the historyEvent subscriber on the main thread
 * is drawn as one polyline with start and end markers, and the camera is then re-centred and
 * zoomed to fit. The map view's lifecycle and the EventBus registration follow the activity's
 * lifecycle.
 */
package com.drateza.loc.ui.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.android.material.tabs.TabLayout;
import com.drateza.loc.R;
import com.drateza.loc.interacter.HbCacheInteracter;
import com.drateza.loc.net.net.common.dto.HbQueryLocationHistoryDto;
import com.drateza.loc.net.net.common.vo.HbLocationHistory;
import com.drateza.loc.ui.activity.InterfaceManager.HbHistoryInterface;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.DensityUtil;
import com.drateza.loc.util.NetUtil;
import com.drateza.loc.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史足迹
 */

public class HbHistoryActivity extends HbBaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Label of the selected day, kept in step with the tab by the selection listener and used only
     * in the no-records toast. It starts at today to match the initial request.
     */
    private String mDay = "今天";           //当前选择是哪一天的历史
    private List<HbLocationHistory> mList = new ArrayList<>();
    /**
     * Account whose history is queried; it is passed as the other user name in every request.
     */
    private String phoneNumber;
    /**
     * Initial map centre. showLocation replaces it with the cached location when it is absent or
     * when either coordinate is exactly zero.
     */
    private LatLng latLng;
    private TabLayout tabLayout;

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    /**
     * 地图状态改变结束
     *
     * @param status 地图状态改变结束后的地图状态
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {

    }

    /**
     * Both values travel as intent extras that initView reads back; latLng may be null.
     */
    public static void startIntent(Context context, String phoneNumber, LatLng latLng) {
        Intent intent = new Intent(context, HbHistoryActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Registration happens before any request is sent, so the history reply can reach
        // historyEvent; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("历史足迹");
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            latLng = getIntent().getParcelableExtra("latLng");
        }
        mMapView = findViewById(R.id.bmapView);
        tabLayout = findViewById(R.id.tabLayout);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);            //关闭定位图层
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Index 0, 1 and 2 get day offsets 0, -1 and -2, the same offsets the selection listener
        // uses, so each label matches the day it queries.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView view = new TextView(this);
            if (i == 0) {
                view.setText("今天" + "\n" + TimeUtils.getMonthAndDay(0));
            } else if (1 == i) {
                view.setText("昨天" + "\n" + TimeUtils.getMonthAndDay(-1));
            } else if (2 == i) {
                view.setText("前天" + "\n" + TimeUtils.getMonthAndDay(-2));
            }
            view.setGravity(Gravity.CENTER);
            view.setTextSize(DensityUtil.dp2px(5.0F));
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        // The listener is attached after the tabs are added, so it reacts only to later taps; the
        // initial load is requested explicitly at the end of initView.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Offset 0 with today's label is the fallback for index 0 and for any other
                // position.
                int beforeDay = 0;
                if (index == 1) {
                    beforeDay = -1;
                    mDay = "昨天";
                } else if (index == 2) {
                    beforeDay = -2;
                    mDay = "前天";
                } else {
                    mDay = "今天";
                }
                // Each tap sends a new request, and its reply replaces whatever track is currently
                // drawn.
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(beforeDay));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected does not reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Centres the map right away, before the history reply arrives and addLineOption moves the
        // camera again.
        showLocation();
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
    }

    /**
     * Sends a history query for one day string produced by TimeUtils. Without a network connection
     * it shows a toast and closes the activity instead of sending.
     */
    private void getLocationData(String day) {
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The indicator stays up until historyEvent hides it.
        showProgress();
        HbQueryLocationHistoryDto dto = new HbQueryLocationHistoryDto().setDay(day).setOtherUserName(phoneNumber);
        HbHistoryInterface.history(dto);
    }

    private void showLocation() {
        HbCacheInteracter mCacheInteracter = new HbCacheInteracter(HbHistoryActivity.this);
        // A zero in either coordinate counts as no position, so (0, 116.4) also falls back to the
        // cached coordinates.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(mCacheInteracter.getLatitude(), mCacheInteracter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 接口返回主线程获取历史轨迹数据
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<HbLocationHistory> response) {
        // Progress is hidden even for a null reply. A null list leaves the current drawing
        // untouched, because only addLineOption clears the map.
        hideProgress();
        if (response != null) {
            showHistory(response);
        }
    }

    private void showHistory(List<HbLocationHistory> response) {
        if (response != null) {
            List<LatLng> points = new ArrayList<>();
            for (HbLocationHistory bean : response) {
                // Keeps the order of the reply; the first and last entries become the start and
                // end markers.
                points.add(new LatLng(bean.getLatituide(), bean.getLogituide()));
            }
            addLineOption(points);
        }
    }


    @Override
    protected int layoutId() {
        return R.layout.hb_activity_history;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView needs its state forwarded along with the activity's state.
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * 隐藏地图自带的控件
     */
    private void mapConfig() {
        // The child at index 1 is hidden only when it is an ImageView or ZoomControls; any other
        // view at that index stays visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        // Runs only after the map has loaded, when its child views exist and can be hidden.
        mapConfig();          //配置地图
    }

    @Override
    protected void onResume() {
        // The map view follows the activity's resume and pause.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    //画线
    private void addLineOption(List<LatLng> points) {
        // Clears the previous day's overlays first, so switching tabs never stacks tracks and an
        // empty day leaves a blank map.
        mBaiduMap.clear();
        if (points == null || points.size() == 0) {
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }
        // A failure while adding the line is caught and printed, so the start and end markers are
        // still added.
        try {
            OverlayOptions polylineOption = new PolylineOptions()
                    .width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .points(points);
            Polyline polyline = (Polyline) mBaiduMap.addOverlay(polylineOption);
            // The line sits at z-index 3, below the markers at 8.
            polyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LatLng startPosition = points.get(0);
        BitmapDescriptor mStartPoint = BitmapDescriptorFactory.fromResource(R.mipmap.ic_start);
        OverlayOptions startOptions = new MarkerOptions().position(startPosition).icon(mStartPoint).zIndex(8).draggable(true);
        LatLng endPosition = points.get(points.size() - 1);
        BitmapDescriptor mEndPoint = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);
        OverlayOptions endOptions = new MarkerOptions().position(endPosition).icon(mEndPoint).zIndex(8).draggable(true);
        mBaiduMap.addOverlay(startOptions);
        mBaiduMap.addOverlay(endOptions);
        // The centre is the midpoint of the first and last points, not of the whole track, so a
        // loop that ends near its start is centred on that spot.
        double lat = (startPosition.latitude + endPosition.latitude) / 2;
        double lon = (startPosition.longitude + endPosition.longitude) / 2;
        LatLng centerPoint = new LatLng(lat, lon);
        // The zoom is the count of leading thresholds that are at least the start-to-end distance,
        // plus 3. For a distance of 3000, the ten entries from 2000000 down to 5000 count and 2000
        // stops the loop, so ex is 10 and the zoom is 13. A distance of 0, as with a single point,
        // counts all 17 and gives zoom 20.
        int[] levelDistances = new int[]{2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        int ex = 0;
        // The cast drops the fractional part of the distance before the comparisons.
        int distance = (int) DistanceUtil.getDistance(startPosition, endPosition);
        for (int i : levelDistances) {
            if (i >= distance) {
                ex++;
            } else break;
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(centerPoint, ex + 3);
        mBaiduMap.animateMapStatus(update);
    }

    @Override
    protected void onDestroy() {
        // The EventBus registration and the map view are released after the superclass is
        // destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }
}
