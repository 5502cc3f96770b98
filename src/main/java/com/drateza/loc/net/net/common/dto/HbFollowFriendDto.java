/*
 * Body for getFollowList, carrying coordinates, a network name and an address. They are either all
 * given to the four-argument constructor or set one by one through void setters, which, unlike
 * HbAddLocationDto's, cannot be chained.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbFollowFriendDto extends HbBaseDto {


    public double getLogituide() {
        return logituide;
    }

    public void setLogituide(double logituide) {
        this.logituide = logituide;
    }

    public double getLatituide() {
        return latituide;
    }

    public void setLatituide(double latituide) {
        this.latituide = latituide;
    }

    public String getNetName() {
        return netName;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private double logituide;
    private double latituide;
    private String netName;
    private String address;

    public HbFollowFriendDto(double logituide, double latituide, String netName, String address) {
        this.logituide = logituide;
        this.latituide = latituide;
        this.netName = netName;
        this.address = address;
    }

    /**
     * Leaves both coordinates at 0.0 and both strings null.
     */
    public HbFollowFriendDto() {
    }

    /**
     * Numbers print bare and strings print in single quotes: new HbFollowFriendDto(1.5, 2.5, "a",
     * null) gives HbFollowFriendDto{logituide=1.5, latituide=2.5, netName='a', address='null'}.
     */
    @Override
    public String toString() {
        return "HbFollowFriendDto{" +
                "logituide=" + logituide +
                ", latituide=" + latituide +
                ", netName='" + netName + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
