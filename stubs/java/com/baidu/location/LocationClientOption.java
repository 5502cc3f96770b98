// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location).
package com.baidu.location;

/**
 * This stub's LocationMode holds only Hight_Accuracy; the Baidu SDK's also has Battery_Saving and
 * Device_Sensors.
 */
public class LocationClientOption {

    /** Location modes. */
    public enum LocationMode {
        /** GPS and network. */
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;
    boolean needAddress;

    /** Not kept: LocationClient always asks the providers the openGps flag allows. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Not kept: coordinates are handed on as the Android provider gives them. */
    public void setCoorType(String coorType) {
    }

    /** Whether the GPS provider's fix may be used. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between fixes while started; 0 or less locates once per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Not kept: BDLocation carries no altitude. */
    public void setIsNeedAltitude(boolean needAltitude) {
    }

    /** Whether province, city and address are looked up with Geocoder. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Not kept: fixes come every scan span, not on GPS changes. */
    public void setLocationNotify(boolean locationNotify) {
    }

    /** Not kept: BDLocation carries no direction. */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
