/*
 * Builds the care screen, whose entries open the location, add-friend and message screens. Its
 * labels are refreshed by IsCityFreeEvent and its address by AddressEvent, both delivered over
 * EventBus on the main thread. The "mine" entry is gated in order: first an add-friend tip dialog
 * when FreeExpireHelp asks for one, then the pay screen when payment is needed and LOCATION can't
 * be used, and only then the current user's location. The fragment is subscribed from onCreateView
 * until onDestroy.
 */
package com.drateza.loc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateza.loc.R;
import com.drateza.loc.bean.eventbus.AddressEvent;
import com.drateza.loc.bean.eventbus.IsCityFreeEvent;
import com.drateza.loc.customize.dialog.GoPayTipsDialog;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.constants.HbFeatureEnum;
import com.drateza.loc.ui.activity.friends.HbAddFriendActivity;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.friends.MessageActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;
import com.drateza.loc.ui.base.HbBaseFragment;
import com.drateza.loc.util.SPUtils;
import com.drateza.loc.util.help.FreeExpireHelp;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class CareFragment extends HbBaseFragment {
    /**
     * Keys under which newInstance stores its two strings.
     */
    private final static String ARG_PARAM1 = "param1";
    private final static String ARG_PARAM2 = "param2";

    private TextView tvOtherLocation;
    private TextView tvMineLocation;
    private TextView tvAddFriend;

    private TextView tvAddress;

    public static CareFragment newInstance(String param1, String param2) {
        CareFragment fragment = new CareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_care, container, false);
        initView(view);
        initData();

        // onCreateView can run again on the same instance while registration lasts until
        // onDestroy. EventBus rejects a second register of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initData() {

    }

    public void initView(View view) {
        tvOtherLocation = view.findViewById(R.id.tv_other_location);
        tvMineLocation = view.findViewById(R.id.tv_mine_location);
        tvAddFriend = view.findViewById(R.id.tv_add_friend);
        tvAddress = view.findViewById(R.id.tv_address);

        view.findViewById(R.id.ll_view_other).setOnClickListener(view1 -> {
            // Opens the location screen with a fixed string, with no pay or free-trial check.
            HbLocationActivity.startIntent(context, "13000000000");
        });

        view.findViewById(R.id.ll_view_mine).setOnClickListener(view1 -> {

            // Checked first, so the tip dialog takes priority over the payment check below.
            if (FreeExpireHelp.isShowAddfriend()) {
                showAddFriendDialog();
                return;
            }

            // For example, isNeedPay() true and canUse(LOCATION) false opens the pay screen. If
            // canUse returns true, the click falls through to the user's own location.
            if (FreeExpireHelp.isNeedPay() && !HbCacheUtils.canUse(HbFeatureEnum.LOCATION)) {
                startActivity(new Intent(context, HbPayActivity.class));
                return;
            }

            // Expects getUserPassword() to return a cached account, because its result is used
            // without a null check.
            String userName = HbCacheUtils.getUserPassword().getUserName();
            HbLocationActivity.startIntent(context, userName);
        });
        tvAddFriend.setOnClickListener(view1 -> {
            startActivity(new Intent(context, HbAddFriendActivity.class));
        });
        view.findViewById(R.id.ic_message).setOnClickListener(view1 -> {
            startActivity(new Intent(context, MessageActivity.class));
        });

    }

    /**
     * A successful check saves save_is_city_free. The labels depend only on isNeedPay(), so they
     * update even when the check failed. For example, isNeedPay() true sets the "free trial" and
     * "member location" texts, and false sets both to the plain location text.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void isCityFreeEvent(IsCityFreeEvent event) {
        if (event != null) {
            if (event.getCityFree().success()) {
                SPUtils.setParam("save_is_city_free", true);
            }

            if (FreeExpireHelp.isNeedPay()) {
                tvOtherLocation.setText("免费试用");
                tvMineLocation.setText("会员查定位");
            } else {
                tvOtherLocation.setText("查定位");
                tvMineLocation.setText("查定位");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void addressEvent(AddressEvent event) {
        if (event != null) {
            String address = event.getAddress();
            // Shows the address exactly as received, including null or empty.
            tvAddress.setText(address);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded to match the conditional register in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * The dialog cannot be cancelled, and its button opens the user's own location directly,
     * skipping the payment check in the "mine" entry.
     */
    protected void showAddFriendDialog() {
        GoPayTipsDialog goPayTipsDialog = new GoPayTipsDialog(getActivity()).setOnClickListener(() -> {
            String userName = HbCacheUtils.getUserPassword().getUserName();
            HbLocationActivity.startIntent(context, userName);
        });
        goPayTipsDialog.setCancelable(false);
        goPayTipsDialog.show();
    }
}
