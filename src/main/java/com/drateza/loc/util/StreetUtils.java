package com.drateza.loc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Coordinate conversion for the street view lookup.
 */
public class StreetUtils {

    /**
     * Half the equator's length in metres: the Mercator x of longitude 180.
     */
    private static final double HALF_EQUATOR = 20037508.34;

    /**
     * Converts a BD09 longitude/latitude to BD09 Mercator metres with the spherical Mercator
     * projection, an approximation of Baidu's own. The map has "x" (from lng) and "y" (from lat).
     */
    public static Map<String, Double> convertLL2MC(double lng, double lat) {
        double x = lng * HALF_EQUATOR / 180;
        double y = Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180);
        y = y * HALF_EQUATOR / 180;
        Map<String, Double> result = new HashMap<>();
        result.put("x", x);
        result.put("y", y);
        return result;
    }
}
