package com.drateza.loc.bean.eventbus;

/**
 * Event carrying one address string. The field is capitalized, but the getter and setter use the
 * usual names.
 */
public class AddressEvent {

        private String Address;

        public String getAddress() {
                return Address;
        }

        public void setAddress(String address) {
                Address = address;
        }

        public AddressEvent(String address) {
                Address = address;
        }
}
