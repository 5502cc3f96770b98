/*
 * Converts dp to pixels with the display density of HbMyApplication.appContext, which must be set
 * before the first call.
 */
package com.drateza.loc.util;

import com.drateza.loc.HbMyApplication;

/**
 * Unit conversion with the app context's display density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        float density = HbMyApplication.appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 2.75, 10dp gives 27.5
        // + 0.5 = 28 pixels.
        return (int) (dp * density + 0.5f);
    }
}
