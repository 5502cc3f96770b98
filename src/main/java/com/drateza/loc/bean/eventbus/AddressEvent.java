/*
 * Wraps a single address string that the constructor sets and setAddress can replace.
 */
package com.drateza.loc.bean.eventbus;

/**
 * Event carrying one address string.
 */
public class AddressEvent {

        private String address;

        public String getAddress() {
                return address;
        }

        public void setAddress(String address) {
                this.address = address;
        }

        /**
         * Stores the argument as given, null included.
         */
        public AddressEvent(String address) {
                this.address = address;
        }
}
