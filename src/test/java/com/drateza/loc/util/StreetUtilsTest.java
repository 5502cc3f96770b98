package com.drateza.loc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Map;

public class StreetUtilsTest {
    @Test
    public void mercatorXFollowsLongitudeAndYLatitude() {
        Map<String, Double> edge = StreetUtils.convertLL2MC(180, 0);
        assertEquals(20037508.34, edge.get("x"), 1e-6);
        assertEquals(0, edge.get("y"), 1e-6);
        Map<String, Double> north = StreetUtils.convertLL2MC(0, 45);
        assertEquals(0, north.get("x"), 1e-6);
        assertEquals(5621521.49, north.get("y"), 0.01);
        Map<String, Double> southWest = StreetUtils.convertLL2MC(-90, -45);
        assertEquals(-10018754.17, southWest.get("x"), 1e-6);
        assertEquals(-5621521.49, southWest.get("y"), 0.01);
    }
}
