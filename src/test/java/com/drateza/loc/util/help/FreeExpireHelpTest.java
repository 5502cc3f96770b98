/*
 * Signs in, opens MainActivity and taps the dashboard entry under two states. First, the cached
 * login gets LOCATION features that were bought but have run out, and the tap must open
 * HbPayActivity. Then show_add_friend is turned on in the server config and the user signs in
 * again. Now the tap starts nothing and shows a GoPayTipsDialog, whose positive button leads on to
 * HbLocationActivity.
 */
package com.drateza.loc.util.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.customize.dialog.GoPayTipsDialog;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.common.vo.HbLoginVO;
import com.drateza.loc.net.net.common.vo.HbUserFeatureVO;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The gates, through the dashboard's "view my location": run-out features still pay; the tips come first. */
public class FreeExpireHelpTest extends AppTestBase {
    @Test
    public void gatesChooseTipsPayScreenOrAction() {
        signIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        TextView label = main.findViewById(R.id.tv_mine_location);
        // Waits until the dashboard has set its label, so the login is in place before its
        // features are replaced.
        waitFor(() -> "会员查定位".equals(label.getText().toString()));

        // Bought, but run out: expired a second ago, or no uses left.
        HbLoginVO login = HbCacheUtils.getLoginData();
        long past = System.currentTimeMillis() - 1000;
        // Two LOCATION entries: one has a time limit that ended a second ago, the other a use
        // limit with zero uses left. Gson's lenient parsing accepts the unquoted names and values.
        login.setUserFeatures(new Gson().fromJson("[{feature:LOCATION,limitExpireTime:true,expireTime:" + past + "},"
                + "{feature:LOCATION,limitAmount:true,amount:0}]", new TypeToken<List<HbUserFeatureVO>>() { }.getType()));
        // The edited login must be written back, or the tap would still see the features from
        // sign-in.
        HbCacheUtils.setLoginData(login);
        assertEquals(HbPayActivity.class.getName(), tap(main, R.id.ll_view_mine).getComponent().getClassName());

        server.setConfig("show_add_friend", "true");
        signIn("13800000001", "123456");
        // tap gives the Intent of the screen it started; null means no screen was started, and a
        // dialog is shown instead.
        assertNull(tap(main, R.id.ll_view_mine));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof GoPayTipsDialog && tips.isShowing());
        // Only pressing the positive button starts the location screen.
        press(tips, DialogInterface.BUTTON_POSITIVE);
        assertEquals(HbLocationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
