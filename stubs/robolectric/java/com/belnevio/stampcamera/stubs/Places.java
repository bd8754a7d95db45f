// Stand-in for the geocoding services' place data, shared by AddressServer and GeocoderStandIn: the
// named places of places.tsv, and the nearest of them within reach of a point.
package com.belnevio.stampcamera.stubs;

import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class Places {
    /**
     * How far from a place, in metres, a point still takes that place's name.
     */
    private static final float REACH = 50000;

    /**
     * The name of the place nearest to the point, or null where none is within reach.
     */
    static String nearest(double latitude, double longitude) throws IOException {
        String nearest = null;
        float[] distance = new float[1];
        float reach = REACH;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(Places.class.getResourceAsStream("/places.tsv"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("#")) continue;
                String[] place = line.split("\t");
                Location.distanceBetween(latitude, longitude, Double.parseDouble(place[1]), Double.parseDouble(place[2]), distance);
                if (distance[0] <= reach) {
                    reach = distance[0];
                    nearest = place[0];
                }
            }
        }
        return nearest;
    }
}
