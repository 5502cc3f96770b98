/*
 * Hosts a friend's live location view and track view in one container and switches between them
 * with the right-hand toolbar text. Each fragment is created lazily with the phone number from the
 * intent and kept in a field, so it is built once and reused on later switches. The panorama
 * button works from the location fragment's current overlay position and is shown only with the
 * location view.
 */
package com.drateza.loc.ui.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drateza.loc.R;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.ui.fragment.HbHistoryFragment;
import com.drateza.loc.ui.fragment.HbLocationFragment;
import com.drateza.loc.util.StatusBarUtil;
import com.drateza.loc.util.T;

/**
 * 好友定位
 */

public class HbLocationActivity extends HbBaseActivity {

    /**
     * Intent key that carries the friend's phone number.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    private TextView tvRight;
    private Button btPanorama;
    private String phoneNumber;
    private FragmentManager fragmentManager;
    private HbLocationFragment locationFragment;
    private HbHistoryFragment historyFragment;
    private FragmentTransaction fragmentTransaction;

    public static void startIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(context, HbLocationActivity.class);
        intent.putExtra(EXTRA_BEAN, phoneNumber);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // White status bar with the light-status-bar flag, so its icons are drawn dark.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
        }
        fragmentManager = getSupportFragmentManager();
        tvRight = findViewById(R.id.tvRight);
        btPanorama = findViewById(R.id.btPanorama);
        tvRight.setOnClickListener(this);
        btPanorama.setOnClickListener(this);
        findViewById(R.id.ivReturn).setOnClickListener(view -> finish());
        // The location view is shown first, which ensures locationFragment exists before the track
        // view reads its position.
        setTabSelection("定位");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvRight:
                // tvRight always shows the name of the other view, so tapping it switches to that
                // view and setTabSelection swaps the text back.
                setTabSelection(tvRight.getText().toString());
                break;
            case R.id.btPanorama:
                // Opens the panorama only when the location fragment has a position; otherwise it
                // shows a toast.
                if (locationFragment.getTextOverlayLatLng() != null) {
                    HbPanoramaActivity.startIntent(this, locationFragment.getTextOverlayLatLng());
                } else {
                    T.showShort(this, "该好友暂未使用定位");
                }
                break;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.hb_activity_location;
    }

    /**
     * 根据名称切换显示的Fragment
     */
    private void setTabSelection(String tabName) {
        // 开启一个Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();
        // A name that matches neither case changes nothing, but the empty transaction is still
        // committed.
        switch (tabName) {
            case "定位":
                if (locationFragment == null) {
                    locationFragment = HbLocationFragment.startIntent(phoneNumber);
                }
                fragmentTransaction.replace(R.id.fragment_container, locationFragment);
                btPanorama.setVisibility(View.VISIBLE);
                setTitle("定位");
                tvRight.setText("轨迹");
                break;

            case "轨迹":
                if (historyFragment == null) {
                    // The track fragment receives the location fragment's position at the moment
                    // it is first created; later switches reuse it without passing a newer
                    // position.
                    historyFragment = HbHistoryFragment.startIntent(phoneNumber, locationFragment.getTextOverlayLatLng());
                }
                fragmentTransaction.replace(R.id.fragment_container, historyFragment);

                btPanorama.setVisibility(View.GONE);
                setTitle("轨迹");
                tvRight.setText("定位");
                break;
        }
        // The commit goes ahead even after the activity has saved its state; the switch may then
        // be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment隐藏
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Queues a hide for each fragment created so far; the caller must still commit the
        // transaction.
        if (locationFragment != null) transaction.hide(locationFragment);
        if (historyFragment != null) transaction.hide(historyFragment);
    }
}
