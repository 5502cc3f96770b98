// Stand-in for the Baidu map SDK's MyLocationConfiguration (com.baidu.mapapi.map): how the map
// shows the device's own location.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    /** How the map follows the device's location. */
    public enum LocationMode {
        /** Shows the location without moving the map. */
        NORMAL
    }

    /** Nothing is kept: BaiduMap has no location layer to show it on. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
