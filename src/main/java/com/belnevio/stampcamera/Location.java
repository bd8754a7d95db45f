/*
 * Package-wide static location state: current and previous coordinates, address, course, accuracy,
 * altitude.
 */
package com.belnevio.stampcamera;

class Location {

    static float latitude;
    static float longitude;
    static float previousLatitude;
    static float previousLongitude;
    static String address;
    static float course;
    static int accuracy;
    static int altitude;
}
