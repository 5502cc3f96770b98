// Stand-in for the Baidu map SDK's MyLocationConfiguration (com.baidu.mapapi.map): how the map
// shows the device's own location.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    /** How the map follows the device's location. */
    public enum LocationMode {
        /** Shows the location without moving the map. */
        NORMAL
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    /** The icon of the location; null for the default one. */
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
