/*
 * Runs the membership purchase screen against the fake server. Products load into the list with
 * the first one checked, and the pay button validates the contact phone and payment method. Each
 * pay attempt posts an HbPayEvent, and the test collects its order number through its EventBus
 * subscriber. The test then sets that order's state on the server and waits for the screen's
 * dialog message, checking that only a paid order unlocks the LOCATION feature. Other tests cover
 * a retry after a failed load and separate progress dialogs for two screens open at once.
 */
package com.drateza.loc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.bean.eventbus.HbPayEvent;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.constants.HbFeatureEnum;
import com.drateza.loc.ui.adapter.HbProductAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class HbPayActivityTest extends AppTestBase {
    /**
     * Written by onPay and read by polling lambdas. The copy-on-write list tolerates that access
     * from different threads.
     */
    private final List<String> orderNos = new CopyOnWriteArrayList<>();

    /**
     * Receives events only between register and unregister. Each order number's index matches the
     * pay click that created it.
     */
    @Subscribe
    public void onPay(HbPayEvent event) {
        orderNos.add(event.getOrderNo());
    }

    @Test
    public void productsLoadPayIsCheckedAndAPaidOrderUnlocksLocation() {
        signIn("13800000001", "123456");
        HbPayActivity activity = start(HbPayActivity.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Three rows mean the product list has loaded.
        waitFor(() -> recycler.getChildCount() == 3);
        HbProductAdapter adapter = (HbProductAdapter) recycler.getAdapter();
        // The checked product is the same object as the first data item and its own flag is set,
        // so both views of the choice agree.
        assertTrue(adapter.getCheckedProduct() == adapter.getDatas().get(0) && adapter.getCheckedProduct().isChecked());
        assertEquals("1月会员", text(recycler, 0, R.id.tv_product_features));
        assertEquals("18", text(recycler, 0, R.id.tv_current_price));
        assertEquals("30", text(recycler, 0, R.id.tv_old_price));

        EditText etPhone = activity.findViewById(R.id.etPhone);
        // Seven digits are too short for a contact phone, and the refusal also gives the field the
        // red background.
        etPhone.setText("1380000");
        activity.findViewById(R.id.pay_btn).performClick();
        idle();
        assertEquals("请输入联系手机", toast());
        assertEquals(R.drawable.hb_red_bg, shadowOf(etPhone.getBackground()).getCreatedFromResId());

        etPhone.setText("13900000002");
        ((CheckBox) activity.findViewById(R.id.cbAliy)).setChecked(false);
        activity.findViewById(R.id.pay_btn).performClick();
        // With a valid phone and cbAliy unticked, the payment-method check refuses.
        assertEquals("请选择支付方式", toast());

        EventBus.getDefault().register(this);
        try {
            // The click ticks cbAliy again.
            activity.findViewById(R.id.cbAliy).performClick();
            activity.findViewById(R.id.pay_btn).performClick();
            // Without the paid switch, the payment reports unpaid and the feature stays locked.
            // This attempt still posts an order number, which is why the next wait is for a second
            // one.
            waitFor(() -> "未支付".equals(toast()));
            assertFalse(HbCacheUtils.canUse(HbFeatureEnum.LOCATION));

            // From here PayTask takes its paid path. The finally block resets it so later tests
            // start unpaid.
            PayTask.setPaidForTest(true);
            activity.findViewById(R.id.pay_btn).performClick();
            waitFor(() -> orderNos.size() == 2);
            // Marking the second order paid on the server is what produces the success dialog and
            // unlocks LOCATION.
            server.setOrderPaid(orderNos.get(1));
            waitFor(() -> "开通成功".equals(message()));
        } finally {
            PayTask.setPaidForTest(false);
            EventBus.getDefault().unregister(this);
        }
        assertTrue(HbCacheUtils.canUse(HbFeatureEnum.LOCATION));
        // Confirming the success dialog closes the screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refundedAndClosedOrdersShowTheirMessages() {
        signIn("13800000001", "123456");
        HbPayActivity activity = start(HbPayActivity.class);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler)).getChildCount() == 3);
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13900000002");
        EventBus.getDefault().register(this);
        PayTask.setPaidForTest(true);
        try {
            activity.findViewById(R.id.pay_btn).performClick();
            waitFor(() -> orderNos.size() == 1);
            // REFUNDED and CLOSED each lead to their own dialog message, and neither unlocks the
            // feature.
            server.setOrderStatus(orderNos.get(0), "REFUNDED");
            waitFor(() -> "已退款".equals(message()));
            activity.findViewById(R.id.pay_btn).performClick();
            waitFor(() -> orderNos.size() == 2);
            server.setOrderStatus(orderNos.get(1), "CLOSED");
            waitFor(() -> "交易已关闭".equals(message()));
        } finally {
            PayTask.setPaidForTest(false);
            EventBus.getDefault().unregister(this);
        }
        assertFalse(HbCacheUtils.canUse(HbFeatureEnum.LOCATION));
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        // With the server stopped, the product load fails. startServer runs in finally so a failed
        // wait does not leave the server down for other tests.
        server.stop();
        HbPayActivity activity;
        try {
            activity = start(HbPayActivity.class);
            waitFor(() -> "初始化数据失败，请重试！".equals(message()));
        } finally {
            startServer();
        }
        // The pay button stays disabled until products arrive. Confirming the retry dialog reloads
        // them from the restarted server.
        assertFalse(activity.findViewById(R.id.pay_btn).isClickable());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler)).getChildCount() == 3);
        assertTrue(activity.findViewById(R.id.pay_btn).isClickable());
    }

    @Test
    public void eachScreenShowsItsOwnProgress() {
        signIn("13800000001", "123456");
        // Inside the block, the first screen's progress dialog is captured and a second screen
        // opens its own. Destroying the first screen must leave the second one's dialog showing.
        synchronized (server) { // no list arrives meanwhile: both screens are loading
            ActivityController<HbPayActivity> first = Robolectric.buildActivity(HbPayActivity.class).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            start(HbPayActivity.class);
            assertNotSame(progress, ShadowDialog.getLatestDialog());
            first.pause().stop().destroy();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private static String text(RecyclerView recycler, int position, int id) {
        return ((TextView) recycler.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no alert dialog or the latest one is hidden, so a wait on a
        // message never matches a dismissed dialog.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }
}
