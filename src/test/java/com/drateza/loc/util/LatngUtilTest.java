/*
 * Checks LatngUtil.getDistance, which takes each point as longitude then latitude, against arcs on
 * a sphere of radius 6378137 m: zero for a repeated point, a degree north, a degree east at 60°,
 * half the equator and a 31 m step.
 */
package com.drateza.loc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LatngUtilTest {
    @Test
    public void distanceInMetresTakesLongitudeFirst() {
        // One degree of arc at that radius, about 111319.49 m.
        double degree = Math.PI * 6378137.0 / 180;
        assertEquals(0, LatngUtil.getDistance(116.3975, 39.9087, 116.3975, 39.9087), 0);
        assertEquals(degree, LatngUtil.getDistance(116, 39, 116, 40), 0.01);
        // One degree east at 60° north is half a degree of the equator (less a hair for the arc).
        assertEquals(degree / 2, LatngUtil.getDistance(10, 60, 11, 60), 30);
        // 180 degrees along the equator is about 20037508 m, and it must match within 1 cm.
        assertEquals(180 * degree, LatngUtil.getDistance(0, 0, 180, 0), 0.01);
        // About 31 m: just over the 30 m that HbHomeFragment needs before uploading a new fix.
        assertEquals(31.2, LatngUtil.getDistance(116.3975, 39.9087, 116.3975, 39.9087 + 0.00028), 0.2);
    }
}
