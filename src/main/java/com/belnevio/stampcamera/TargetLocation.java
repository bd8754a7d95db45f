package com.belnevio.stampcamera;

/**
 * Shared static state holding the current target location.
 */
class TargetLocation {
    /**
     * Static fields, so every reader in the process sees the last value written by any writer.
     */
    static float longitude;
    static float latitude;
    static String address;
}
