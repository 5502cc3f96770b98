/*
 * Only getters are exposed for what Gson reads from the reply. Nested classes mirror the JSON
 * nesting, so the path to a coordinate is getResult().getLocation().getLat(). The coordinates stay
 * 0.0 when the reply carries no location.
 */
package com.drateza.loc.bean;

/**
 * Gson target for the geocoder reply {status, result{location{lat, lng}}}. status is "OK" when the
 * address was found. phoneNumber is not in the reply; the caller sets it on the result.
 */
public class HbPhoneAddressBean {
    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String phoneNumber;
        private LocationBean location;

        /**
         * This is the only setter. It lets the caller attach the queried number to a result that
         * Gson built without one.
         */
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public LocationBean getLocation() {
            return location;
        }

        public static class LocationBean {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
