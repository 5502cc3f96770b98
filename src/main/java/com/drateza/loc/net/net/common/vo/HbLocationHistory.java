/*
 * Holds one recorded location entry: user name, two coordinates, network name, address, time and a
 * friend remark. Every setter returns this, so a record can be built in one chained expression.
 */
package com.drateza.loc.net.net.common.vo;

import java.sql.Timestamp;

public class HbLocationHistory {
    /**
     * Until set, id is 0, both coordinates are 0.0 and the object fields are null.
     * HbLocationInterface.lastLocation posts such an unset instance when the call fails with any
     * code other than 900.
     */
    private long id;
    private String userName;
    private double logituide;
    private double latituide;
    private String netName;

    private String address;

    /**
     * java.sql.Timestamp keeps sub-millisecond precision and can be compared against SQL timestamp
     * values without conversion.
     */
    private Timestamp locationTime;

    private String friendRemark;

    public long getId() {
        return id;
    }

    /**
     * Chaining setter, placed among the id accessors, for the remark text shown for this user.
     */
    public HbLocationHistory setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public HbLocationHistory setId(long id) {
        this.id = id;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public HbLocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public HbLocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public HbLocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public String getNetName() {
        return netName;
    }

    public HbLocationHistory setNetName(String netName) {
        this.netName = netName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public HbLocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }

    public HbLocationHistory setLocationTime(Timestamp locationTime) {
        this.locationTime = locationTime;
        return this;
    }
}
