/*
 * Body for addLocation: coordinates, a network name, an address and a long locationTime, built by
 * chaining setters that each return this.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbAddLocationDto extends HbBaseDto {



    /**
     * Fields left unset keep Java defaults. For example, new
     * HbAddLocationDto().setLogituide(1.5).setLatituide(2.5) leaves netName and address null and
     * locationTime 0.
     */
    private double logituide;
    private double latituide;
    private String netName;
    private String address;

    private long locationTime;

    public double getLogituide() {
        return logituide;
    }

    public HbAddLocationDto setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public HbAddLocationDto setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public String getNetName() {
        return netName;
    }

    public HbAddLocationDto setNetName(String netName) {
        this.netName = netName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public HbAddLocationDto setAddress(String address) {
        this.address = address;
        return this;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public HbAddLocationDto setLocationTime(long locationTime) {
        this.locationTime = locationTime;
        return this;
    }
}
