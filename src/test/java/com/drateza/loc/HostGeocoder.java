/*
 * Robolectric shadow for Geocoder, so code that reverse-geocodes gets a fixed result without any
 * network. isPresent always answers true, and getFromLocation ignores its coordinates and
 * maxResults and returns a one-element list holding the same Chinese-locale address.
 */
package com.drateza.loc;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The host's geocoder: every fix is on 北京市东城区东长安街. */
@Implements(Geocoder.class)
public class HostGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // A new Address is built on every call, so changes a caller makes to one result never show
        // up in the next.
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setAddressLine(0, "北京市东城区东长安街");
        return Collections.singletonList(address);
    }
}
