/*
 * Checks that StreetUtils.convertLL2MC turns a BD09 longitude and latitude into a map whose x and
 * y keys hold Baidu Mercator metres, at about 38° and about 23° north, each within 2 m.
 */
package com.drateza.loc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Map;

public class StreetUtilsTest {
    /** BD09 -> BD09MC pairs from the test fixture china-cities.json of the gcoord library. */
    @Test
    public void baiduMercatorInTwoLatitudeBands() {
        Map<String, Double> cangzhou = StreetUtils.convertLL2MC(116.8454238, 38.3102948);
        assertEquals(13007314.611, cangzhou.get("x"), 2);
        assertEquals(4596617.223, cangzhou.get("y"), 2);
        Map<String, Double> shantou = StreetUtils.convertLL2MC(116.6885014, 23.3598884);
        assertEquals(12989845.895, shantou.get("x"), 2);
        assertEquals(2658504.617, shantou.get("y"), 2);
    }
}
