/*
 * Screen opened through startIntent with a phone number. initView shows the number and looks up
 * its home area in NumberAddressDao, which reads the local number database, showing a fixed
 * message when nothing is found. All work happens once, in initView, on the main thread.
 */
package com.drateza.loc.ui.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.drateza.loc.R;
import com.drateza.loc.bean.HbNumberAddressBean;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.help.NumberAddressDao;

/**
 * Shows a phone number and its home area (province, city, carrier) from the local number database.
 */
public class HbAddressActivity extends HbBaseActivity {

    private static final String EXTRA_PHONE = "phone";
    /**
     * Passed by the callers and kept with the intent; this screen does not read it.
     */
    private static final String EXTRA_FLAG = "flag";

    /**
     * Only the phone number affects what this screen shows.
     */
    public static void startIntent(Context context, boolean flag, String phone) {
        Intent intent = new Intent(context, HbAddressActivity.class);
        intent.putExtra(EXTRA_FLAG, flag);
        intent.putExtra(EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        showBack();
        updataToolbarBac();
        setTitle("号码归属地");
        TextView tvPhone = findViewById(R.id.tvPhone);
        TextView tvAddress = findViewById(R.id.tvAddress);

        // getStringExtra returns null if the caller did not pass a phone. The null then goes into
        // both the text view and the lookup.
        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        tvPhone.setText(phone);
        // The package name goes along with the number to the lookup.
        HbNumberAddressBean bean = NumberAddressDao.getLocation(phone, getPackageName());
        // A null bean means no area for this number, and the fixed "not found" message is shown
        // instead.
        if (bean == null) {
            tvAddress.setText("未查询到该号码的归属地");
        } else {
            // The three parts are joined with single spaces. A null part shows as "null".
            tvAddress.setText(bean.getProvince() + " " + bean.getCity() + " " + bean.getType());
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.hb_activity_address;
    }
}
