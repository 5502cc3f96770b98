// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one location result.
package com.baidu.location;

public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String province;
    private String city;
    private String addrStr;

    /** An empty result: latitude and longitude are Double.MIN_VALUE, the address parts null. */
    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    void setAddress(String province, String city, String addrStr) {
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }
}
