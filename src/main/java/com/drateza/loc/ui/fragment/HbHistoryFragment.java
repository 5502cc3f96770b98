/*
 * Shows a contact's location track for today, yesterday or the day before on a Baidu map.
 * startIntent builds the fragment with a phone number and an optional starting position. initView
 * sets up the map, builds three day tabs and requests today's history. Each request goes through
 * HbHistoryInterface.history, and the answer comes back later as an EventBus post to historyEvent,
 * which draws the records as a polyline with start and end markers. The map view is paused,
 * resumed and destroyed along with the fragment, and the EventBus registration made in initView is
 * released in onDestroyView.
 */
package com.drateza.loc.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.drateza.loc.ui.base.HbBaseFragment;
import com.drateza.loc.util.DensityUtil;
import com.drateza.loc.util.NetUtil;
import com.drateza.loc.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The map-loaded callback is used to hide the zoom controls; the status-change callbacks are left
 * empty.
 */
public class HbHistoryFragment extends HbBaseFragment implements BaiduMap.OnMapLoadedCallback
        , BaiduMap.OnMapStatusChangeListener {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private String phoneNumber;

    /**
     * Stores the arguments under the same keys initView reads back. latLng may be null, and
     * showLocation then falls back to the cached last position.
     */
    public static HbHistoryFragment startIntent(String phoneNumber,LatLng latLng) {
        HbHistoryFragment fragment = new HbHistoryFragment();
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putParcelable("latLng", latLng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hb_activity_history, container, false);
        initView(view);
        return view;
    }

    private List<HbLocationHistory> mList = new ArrayList<>();
    private TabLayout tabLayout;

    public void initView(View view) {
        // Registration happens before any request is sent, so the history answer posted later
        // reaches historyEvent.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
            latLng = getArguments().getParcelable("latLng");
        }

        /**
         * 使用百度地图sdk
         */
        mMapView = view.findViewById(R.id.bmapView);
        tabLayout = view.findViewById(R.id.tabLayout);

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


        //添加tablayout
        for (int i = 0; i < 3; i++) {
            // Tab index 0 is labelled today, 1 yesterday, and 2 gets a month-and-day label for two
            // days back. The first tab gets its selected background here because the listener
            // added below is not attached yet when TabLayout selects its first tab.
            TabLayout.Tab tab = tabLayout.newTab();
            TextView textView = new TextView(getActivity());

            if (0 == i) {
                textView.setText("今天");
                textView.setBackgroundResource(R.drawable.hb_tab_check_background);
            } else if (1 == i) {
                textView.setText("昨天");
            } else if (2 == i) {
                textView.setText(TimeUtils.getMonthAndDay(-2));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(DensityUtil.dp2px(5f));
            textView.setPadding(0, 10, 0, 10);

            //添加一个自定义布局
            tab.setCustomView(textView);
            tabLayout.addTab(tab);
        }
        // Maps the tab position to a day offset (0, -1 or -2) and to the day word used in the
        // empty-result toast, swaps the backgrounds and reloads the track. For example, position 2
        // sends getMonthAndDayTimeFormat(-2).
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //设置相应的tab选中背景
                final int position = tab.getPosition();

                int i = 0;
                mDay = "今天";
                if (position == 1) {
                    i = -1;
                    mDay = "昨天";
                } else if (position == 2) {
                    i = -2;
                    mDay = "前天";
                }
                tab.getCustomView().setBackgroundResource(R.drawable.hb_tab_check_background);
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(i));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().setBackgroundResource(R.drawable.hb_tab_default_background);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Centers the map on the given or cached position first, then asks for today's track.
        showLocation();
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));

    }

    /**
     * Day word for the current tab; only the empty-track toast in addLineOption reads it.
     */
    private String mDay = "今天";

    /**
     * 从网络数据获取经纬度数据
     * 获取历史记录
     *
     * @param day
     */
    private void getLocationData(String day) {
        // Without a network the request is skipped and no progress is shown, so the map keeps its
        // current track. Otherwise the progress indicator stays up until historyEvent hides it.
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        HbHistoryInterface.history(new HbQueryLocationHistoryDto()
                .setDay(day)
                .setOtherUserName(phoneNumber));
    }

    //接收参数带过来的经纬度数据
    private LatLng latLng;

    /**
     * A missing position, or one with a coordinate of exactly 0.0, is replaced by the last cached
     * fix from HbCacheInteracter before zooming to level 18.
     */
    private void showLocation() {
        HbCacheInteracter interacter = new HbCacheInteracter(getActivity());
        //获取缓存中最近一次定位的经纬度
        if (latLng == null || latLng.latitude == 0.0 || latLng.longitude == 0.0) {
            latLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }


    /**
     * The zoom controls are hidden here, once the map reports that it has loaded.
     */
    @Override
    public void onMapLoaded() {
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

    /**
     * Runs on the main thread for each List posted on the bus. Progress is hidden even when the
     * list is null, but a null list leaves the current track on screen, while an empty list clears
     * it in addLineOption.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<HbLocationHistory> list) {
        hideProgress();
        if (list != null) {
            showHistory(list);
        }
    }

    /**
     * Record order is kept, so the first record becomes the start marker and the last one the end
     * marker.
     */
    private void showHistory(List<HbLocationHistory> list) {
        if (list != null) {
            List<LatLng> points = new ArrayList<>();
            for (HbLocationHistory bean : list) {
                //对每个地点进行连线
                points.add(new LatLng(bean.getLatituide(), bean.getLogituide()));
            }
            addLineOption(points);
        }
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
        // Child index 1 of the map view is hidden only if it is an ImageView or ZoomControls;
        // showZoomControls(false) covers the case where it is neither.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);//隐藏缩放控件
    }


    /**
     * A fragment switched with show/hide gets no onPause or onResume, so the map view is paused
     * and resumed here too.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {//fragment 显示和隐藏
        super.onHiddenChanged(hidden);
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

    private void addLineOption(List<LatLng> points) {
        // Clearing first removes the previous day's line and markers, so switching tabs never
        // stacks tracks.
        mBaiduMap.clear();

        // A null or empty list stops here with a long toast that names mDay.
        if (points == null || points.size() == 0) {
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }
        // An error while building the line is printed and swallowed, so the start and end markers
        // are still placed. Z-index 3 keeps the line below the markers at 8.
        try {
            PolylineOptions ooPolyline = new PolylineOptions()
                    .width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .points(points);
            Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            mPolyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //添加开始点的标记
        LatLng startLatLng = points.get(0);
        BitmapDescriptor startBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_start);
        MarkerOptions startOptions = new MarkerOptions().position(startLatLng).icon(startBitmap).zIndex(8).draggable(true);
        //添加结束点的标记
        LatLng endLatLng = points.get(points.size() - 1);
        BitmapDescriptor endBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);
        MarkerOptions endOptions = new MarkerOptions().position(endLatLng).icon(endBitmap).zIndex(8).draggable(true);
        mBaiduMap.addOverlay(startOptions);
        mBaiduMap.addOverlay(endOptions);

        //设置中心点为起点和终点的中间点
        double fLat = (startLatLng.latitude + endLatLng.latitude) / 2;
        // The center uses only the first and last points; points in between do not affect it.
        double fLon = (startLatLng.longitude + endLatLng.longitude) / 2;
        LatLng centerLatLng = new LatLng(fLat, fLon);
        //定义地图缩放级别
        int level = 17;
        // The loop picks the first index whose threshold (in metres) is below the start-to-end
        // distance, and the zoom is that index plus 3. For 3000 m the first threshold below is
        // 2000 at index 10, giving zoom 13. For 0 m, as when start and end coincide, no entry is
        // below, so level stays 17 and the zoom is 20.
        int[] levelDistances = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        //得到两点之间的直线距离
        int distance = (int) DistanceUtil.getDistance(startLatLng, endLatLng);
        //计算缩放级别
        for (int i = 0; i < 17; i++) {
            if (levelDistances[i] < distance) {
                level = i;
                break;
            }
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(centerLatLng, level + 3);
        mBaiduMap.animateMapStatus(u);
    }


    /**
     * 释放mapView资源
     */
    @Override
    public void onDestroyView() {
        // Paired with the registration in initView, so a recreated view can register again. The
        // map view is destroyed together with the view that holds it.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }


}
