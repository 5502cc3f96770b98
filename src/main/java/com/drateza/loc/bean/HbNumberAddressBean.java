/*
 * Holds the location and carrier data for a phone number: province, city, area and a type field.
 * Each field has a setter that returns the bean.
 */
package com.drateza.loc.bean;

public class HbNumberAddressBean {

        /**
         * Every field stays null until its setter is called, because no constructor assigns them.
         */
        private String province;
        /**
         * 营运商
         */
        private String type;
        private String area;
        private String city;

        public String getProvince() {
                return province;
        }

        /**
         * Returns this, so several fields can be set in one expression.
         */
        public HbNumberAddressBean setProvince(String province) {
                this.province = province;
                return this;
        }

        public String getType() {
                return type;
        }

        public HbNumberAddressBean setType(String type) {
                this.type = type;
                return this;
        }

        public String getArea() {
                return area;
        }

        public HbNumberAddressBean setArea(String area) {
                this.area = area;
                return this;
        }

        public String getCity() {
                return city;
        }

        public HbNumberAddressBean setCity(String city) {
                this.city = city;
                return this;
        }
}
