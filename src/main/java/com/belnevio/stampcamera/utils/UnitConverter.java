/*
 * Stateless conversion helpers for units, coordinates and compass headings, all static. The DMS
 * methods split a coordinate into whole degrees, minutes and seconds by truncation and attach a
 * hemisphere letter chosen by the sign. convertCoordinateToDMM gives degrees with decimal minutes,
 * keeping the sign as a leading minus instead. The numeric methods are single multiplications by
 * the factors declared at the top.
 */
package com.belnevio.stampcamera.utils;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class UnitConverter {

    public static double KMH_TO_MPH = (0.62);

    public static double FEET_TO_METER = 0.3048;
    public static double METER_TO_MILE = 0.0006214;
    public static double METER_TO_KM = 0.001;
    public static double METER_TO_FEET = 3.2808399;

    public static double METERPERSECOND_TO_MPH = 2.23;
    public static double METERPERSECOND_TO_KMH = 3.6;

    public static double MILLIBARS_PER_IN = 33.86387;

    public static String convertLatitudeToDMS(double latitude) {
        String DMS = "";

        // Exactly zero returns a fixed string with no hemisphere letter.
        if (latitude == 0) {
            return "00°00'00''";
        }

        double val = latitude;
        boolean locationNegative = false;
        if (latitude < 0) {
            locationNegative = true;
            // Working on the positive value keeps the parts non-negative; the sign decides only
            // between S and N.
            val *= -1;
        }

        int degrees = (int) val;
        double delta = Math.abs(val - degrees) * 60;
        int min = (int) delta;
        // Truncated, so -33.5 gives "33°30'0'' S".
        int sec = (int) Math.abs((delta - min) * 60);

        if (locationNegative) {
            DMS = String.format("%d°%d'%d'' S", degrees, min, sec);
        } else {
            DMS = String.format("%d°%d'%d'' N", degrees, min, sec);
        }

        return DMS;
    }

    public static String convertLongitudeToDMS(double longitude) {
        String DMS = "";

        // 00°00'00''

        if (longitude == 0) {
            // Same zero case as latitude: no E or W is added.
            return "00°00'00''";
        }

        double val = longitude;
        boolean locationNegative = false;
        if (longitude < 0) {
            locationNegative = true;
            val *= -1;
        }

        int degrees = (int) val;
        double delta = Math.abs(val - degrees) * 60;
        int min = (int) delta;
        int sec = (int) Math.abs((delta - min) * 60);

        if (locationNegative) {
            DMS = String.format("%d°%d'%d'' W", degrees, min, sec);
        } else {
            DMS = String.format("%d°%d'%d'' E", degrees, min, sec);
        }

        return DMS;
    }

    public static String convertCoordinateToDMM(double coordinate) {
        String DMM = "";

        if (coordinate == 0) {
            // Exactly zero returns a fixed string with no minute mark.
            return "00°00.00";
        }

        // Casting truncates toward zero, so -0.5 has degree 0 and the sign would be lost; the
        // format below adds the minus from the coordinate itself.
        int degrees = (int) coordinate;
        double minute = Math.abs((coordinate - degrees)) * 60.0;

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(3);
        // Minutes are rounded away from zero to at most three decimals, and grouping is off so
        // large values show no separators.
        nf.setRoundingMode(RoundingMode.UP);
        nf.setGroupingUsed(false);

        String minutesAsString = nf.format(minute);

        // 12.25 gives "12°15'" and -0.5 gives "-0°30'".
        DMM = String.format("%s%d°%s'", coordinate < 0 ? "-" : "", Math.abs(degrees), minutesAsString);
        return DMM;
    }

    public static double mpsToMph(double mps) {
        return mps * METERPERSECOND_TO_MPH;
    }

    public static double mpsToKmh(double mps) {
        return mps * METERPERSECOND_TO_KMH;
    }

    public static double meterToMiles(double meter) {
        return meter * METER_TO_MILE;
    }

    public static double meterToKm(double meter) {
        return meter * METER_TO_KM;
    }

    public static double feetToMeter(double feet) {
        return feet * FEET_TO_METER;
    }

    public static double meterToFeet(double meter) {
        return meter * METER_TO_FEET;
    }

    public static String headingSymbol(int heading)
    {
        String symbol;

        // Integer ranges: 339 and above or 22 and below, including negatives, read as north; 338
        // is NW. Each label starts with a space so it can be appended directly after a number.
        if (heading >= 339  || heading <= 22 ){
            symbol = " N";
        } else if (heading > 22 && heading <= 68 )
        {
            symbol = " NE";
        }else if (heading > 68 && heading <= 113  )
        {
            symbol = " E";
        }
        else if (heading > 113 && heading <= 158 )
        {
            symbol = " SE";
        }else if (heading > 158 && heading <= 203 )
        {
            symbol = " S";
        }
        else if (heading > 203 && heading <= 248  )
        {
            symbol = " SW";
        }
        else if (heading > 248 && heading <= 293   )
        {
            symbol = " W";
        }
        else if (heading > 293 && heading <= 338  )
        {
            symbol = " NW";
        }
        else
        {
            symbol = "";
        }
        return symbol;
    }
    public static double mphToKmh(double mph) {
        return mph * 1.609344;
    }
}
