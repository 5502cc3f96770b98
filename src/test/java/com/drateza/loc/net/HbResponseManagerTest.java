/*
 * Checks HbResponseManager.classByName, which maps a request name to a response bean class. Names
 * must match regardless of letter case, so mixed-case keys resolve to the same classes. A name
 * that is only a prefix, or that uses a hyphen where the registered name has an underscore, gives
 * null.
 */
package com.drateza.loc.net;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.drateza.loc.bean.HbLocationResponseBean;

import org.junit.Test;

public class HbResponseManagerTest {
    @Test
    public void answersEachRegisteredKeyWhateverItsCaseAndNullForUnknown() {
        // Both location_add and Location_Query map to HbLocationResponseBean.
        Object[][] keys = {
                {"pay", HbPayResponseBean.class}, {"LOGIN", HbLoginResponseBean.class},
                {"Register", HbRegisterResponseBean.class}, {"reset_PASSWORD", HbResetPasswordResponseBean.class},
                {"vip_list", HbVipListResponseBean.class}, {"VIP_INFO", HbVipInfoResponseBean.class},
                {"Gold_Info", HbGoldInfoResponseBean.class}, {"gold_type", HbGoldTypeResponseBean.class},
                {"GOLD_add", HbAddResponseBean.class}, {"location_add", HbLocationResponseBean.class},
                {"Location_Query", HbLocationResponseBean.class}};
        for (Object[] key : keys) {
            // The key is passed as the assertion message, so a failure names the key that broke.
            assertSame((String) key[0], key[1], HbResponseManager.classByName((String) key[0]));
        }
        assertNull(HbResponseManager.classByName("vip"));
        assertNull(HbResponseManager.classByName("location-add"));
    }
}
