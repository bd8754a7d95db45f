// Stand-in for the platform's geocoding service under Robolectric: Geocoder answers a point with the
// nearest named place of places.tsv within reach, as an address of one line, and beyond it with none.
package com.belnevio.stampcamera.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderStandIn {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        List<Address> addresses = new ArrayList<>();
        String place = Places.nearest(latitude, longitude);
        if (place != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, place);
            addresses.add(address);
        }
        return addresses;
    }
}
