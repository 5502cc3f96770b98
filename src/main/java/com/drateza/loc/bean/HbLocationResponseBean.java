/*
 * Describes a location response whose payload type is the nested LocationInfo, passed to the
 * generic HbResponseBaseBean. LocationInfo holds an address, coordinates as strings, a net value,
 * a phone and an update time. Its setters return the same instance, so calls can be chained.
 */
package com.drateza.loc.bean;

import com.drateza.loc.net.HbResponseBaseBean;

import java.io.Serializable;

/**
 * Supplies LocationInfo as the type argument of HbResponseBaseBean and adds no members of its own.
 */
public class HbLocationResponseBean extends HbResponseBaseBean<HbLocationResponseBean.LocationInfo> implements Serializable {


        /**
         * Static nested, so it can be created and serialized without an enclosing response
         * instance.
         */
        public static class LocationInfo implements Serializable {
                private String address;


                /**
                 * Latitude and longitude are kept as strings, so callers must parse them before
                 * any numeric use.
                 */
                private String latitude;
                private String longitude;

                private String net;

                private String phone;

                /**
                 * Primitive long, so it reads 0 when never set rather than null.
                 */
                private long  updateTime;

                public long getUpdateTime() {
                        return updateTime;
                }

                /**
                 * Each setter returns this, allowing chains such as new
                 * LocationInfo().setPhone(p).setUpdateTime(t).
                 */
                public LocationInfo setUpdateTime(long updateTime) {
                        this.updateTime = updateTime;
                        return this;
                }

                public String getPhone() {
                        return phone;
                }

                public LocationInfo setPhone(String phone) {
                        this.phone = phone;
                        return this;
                }

                public String getNet() {
                        return net;
                }

                public LocationInfo setNet(String net) {
                        this.net = net;
                        return this;
                }

                public String getAddress() {
                        return address;
                }

                public LocationInfo setAddress(String address) {
                        this.address = address;
                        return this;
                }

                public String getLatitude() {
                        return latitude;
                }

                public LocationInfo setLatitude(String latitude) {
                        this.latitude = latitude;
                        return this;
                }

                public String getLongitude() {
                        return longitude;
                }

                public LocationInfo setLongitude(String longitude) {
                        this.longitude = longitude;
                        return this;
                }
        }
}
