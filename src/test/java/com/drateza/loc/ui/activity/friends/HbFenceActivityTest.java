/*
 * Starts HbFenceActivity and checks only its toolbar title.
 */
package com.drateza.loc.ui.activity.friends;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;

import org.junit.Test;

public class HbFenceActivityTest extends AppTestBase {
    @Test
    public void opensWithItsTitle() {
        HbFenceActivity activity = start(HbFenceActivity.class);
        assertEquals("电子围栏", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
