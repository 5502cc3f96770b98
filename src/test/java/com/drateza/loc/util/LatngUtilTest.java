package com.drateza.loc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LatngUtilTest {
    @Test
    public void distanceTakesLongitudeFirstAndShrinksEastWithLatitude() {
        assertEquals(0, LatngUtil.getDistance(116.3975, 39.9087, 116.3975, 39.9087), 0);
        assertEquals(111.32, LatngUtil.getDistance(116.3975, 39.9087, 116.3975, 39.9097), 0.01); // 0.001° north
        assertEquals(85.39, LatngUtil.getDistance(116.3975, 39.9087, 116.3985, 39.9087), 0.01);  // 0.001° east
        assertEquals(22.26, LatngUtil.getDistance(116.3975, 39.9087, 116.3975, 39.9089), 0.01);  // under the 30 m step
        assertEquals(20037508.34, LatngUtil.getDistance(0, 0, 180, 0), 0.01);                     // half the equator
    }
}
