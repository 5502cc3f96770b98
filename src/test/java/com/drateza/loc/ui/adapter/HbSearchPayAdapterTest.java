package com.drateza.loc.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drateza.loc.R;
import com.drateza.loc.net.HbVipListResponseBean.VipListBean.VipTypListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HbSearchPayAdapterTest {
    @Test
    public void bindsRewardRowsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<VipTypListBean> rows = Arrays.asList(new VipTypListBean().setViptypecurrentprice(9.9f),
                new VipTypListBean().setViptypecurrentprice(30f).setSelected(true));
        Object[] tapped = new Object[2];
        ListView list = new ListView(activity);
        list.setAdapter(new HbSearchPayAdapter(activity, rows)
                .setOnDashangListener(bean -> tapped[0] = bean).setMoneyChangListener(money -> tapped[1] = money));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        String[] prices = {"￥9.9元", "￥30.0元"};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals("开通ROOT", ((TextView) row.findViewById(R.id.tvDashang)).getText().toString());
            assertEquals(prices[i], ((TextView) row.findViewById(R.id.tvYuan)).getText().toString());
            assertEquals(i == 1, ((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        }
        list.getChildAt(1).findViewById(R.id.itemView).performClick();
        assertSame(rows.get(1), tapped[0]);
        assertEquals(30f, tapped[1]);
    }
}
