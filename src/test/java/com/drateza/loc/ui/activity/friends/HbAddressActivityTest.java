/*
 * Opens HbAddressActivity with a phone extra and reads the home-area text. A known number yields
 * province, city and carrier, and an unknown one yields the no-result message.
 */
package com.drateza.loc.ui.activity.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HbAddressActivityTest extends AppTestBase {
    /**
     * Returns the area text after asserting that the number is echoed back on screen.
     */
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
    }
}
