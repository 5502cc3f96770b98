package com.drateza.loc.ui.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.util.help.NumberAddressDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HbAddressActivityTest extends AppTestBase {
    private String shown(String phone) {
        HbAddressActivity activity = start(HbAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HbAddressActivity.class).putExtra("phone", phone));
        assertEquals(phone, ((TextView) activity.findViewById(R.id.tvPhone)).getText().toString());
        return ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString();
    }

    @Test
    public void showsTheHomeAreaOrSaysThereIsNone() {
        assertEquals("北京 北京 中国移动", shown("13800138000"));
        assertEquals("未查询到该号码的归属地", shown("17000000000"));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("0571", NumberAddressDao.getLocation("13305710000", pkg).getArea());
        assertNull(NumberAddressDao.getLocation("138001", pkg));
        assertNull(NumberAddressDao.getLocation(null, pkg));
    }

    @Test
    public void fenceScreenOpensWithItsTitle() {
        HbFenceActivity activity = start(HbFenceActivity.class);
        assertEquals("电子围栏", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
