package com.drateza.loc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drateza.loc.HbMyApplication;
import com.drateza.loc.interacter.HbCacheInteracter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilsTest {
    @Test
    public void valuesKeepTheirTypeDefaultsAnswerWhenAbsentAndRemoveForgets() {
        assertEquals(true, SPUtils.getParam("sp_is_first", true));
        assertNull(SharePreferenceUtils.get("name", null));
        SPUtils.setParam("sp_is_first", false);
        Object[][] values = {{"save_time", 1_700_000_000_000L, 0L}, {"count", 7, 0}, {"zoom", 17.5f, 0f}, {"name", "abc", ""}};
        for (Object[] value : values) {
            SharePreferenceUtils.put((String) value[0], value[1]);
            assertEquals(value[1], SharePreferenceUtils.get((String) value[0], value[2]));
        }
        assertEquals(false, SPUtils.getParam("sp_is_first", true));
        SharePreferenceUtils.remove("save_time");
        assertEquals(0L, SharePreferenceUtils.get("save_time", 0L));

        HbCacheInteracter position = new HbCacheInteracter(HbMyApplication.appContext);
        assertEquals(0.0, position.getLatitude(), 0);
        position.setLatitude(39.908712345678);
        assertEquals(39.908712345678, new HbCacheInteracter(HbMyApplication.appContext).getLatitude(), 0);
    }
}
