package com.drateza.loc.util.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.HbMyApplication;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.customize.dialog.GoPayTipsDialog;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.common.vo.HbLoginVO;
import com.drateza.loc.net.net.common.vo.HbUserFeatureVO;
import com.drateza.loc.ui.activity.InterfaceManager.HbLocationInterface;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The gates, through the dashboard's "view my location" (tips first, then payment, then the action). */
public class FreeExpireHelpTest extends AppTestBase {
    @Test
    public void gatesChooseTipsPayScreenOrAction() {
        signIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        TextView label = main.findViewById(R.id.tv_mine_location);
        waitFor(() -> "会员查定位".equals(label.getText().toString()));
        assertEquals(HbPayActivity.class.getName(), viewMine(main).getComponent().getClassName());

        // Bought, but run out: expired a second ago, or no uses left.
        HbLoginVO login = HbCacheUtils.getLoginData();
        long past = System.currentTimeMillis() - 1000;
        login.setUserFeatures(new Gson().fromJson("[{feature:LOCATION,limitExpireTime:true,expireTime:" + past + "},"
                + "{feature:LOCATION,limitAmount:true,amount:0}]", new TypeToken<List<HbUserFeatureVO>>() { }.getType()));
        HbCacheUtils.setLoginData(login);
        assertEquals(HbPayActivity.class.getName(), viewMine(main).getComponent().getClassName());

        // A free city, as the app learns it from the server.
        server.setCityFree("北京市北京市", true);
        HbLocationInterface.isCityFree("北京市北京市");
        waitFor(() -> "查定位".equals(label.getText().toString()));
        Intent action = viewMine(main);
        assertEquals(HbLocationActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("13800000001", action.getStringExtra(HbLocationActivity.EXTRA_BEAN));

        // The tips come before everything else, and go on to the action.
        server.setConfig("show_add_friend", "true");
        signIn("13800000001", "123456");
        assertEquals(null, viewMine(main));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof GoPayTipsDialog && tips.isShowing());
        ((AlertDialog) tips).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(HbLocationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent viewMine(MainActivity main) {
        main.findViewById(R.id.ll_view_mine).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }
}
