// Stand-in for the Baidu map SDK's CoordinateConverter (com.baidu.mapapi.utils): converts a
// COMMON (GCJ-02) coordinate to BD-09 with the publicly documented formula.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    /** Source coordinate systems. */
    public enum CoordType {
        /** GCJ-02, the coordinate system of most Chinese map services. */
        COMMON
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private LatLng coord;

    /** COMMON is the only source system, so there is nothing to keep. */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    /** The BD-09 coordinate of the given point. */
    public LatLng convert() {
        double x = coord.longitude;
        double y = coord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
