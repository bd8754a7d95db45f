// Stand-in for the Google Maps SDK: the visible region of a view of the given size in pixels,
// centred on the camera target, in Web Mercator with 256-pixel tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    private final VisibleRegion visibleRegion;

    Projection(CameraPosition position, int width, int height) {
        double worldSize = 256 * Math.pow(2, position.zoom);
        double x = (position.target.longitude + 180) / 360 * worldSize;
        double sin = Math.sin(Math.toRadians(position.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        visibleRegion = new VisibleRegion(new LatLngBounds(
                toLatLng(x - width / 2.0, y + height / 2.0, worldSize),
                toLatLng(x + width / 2.0, y - height / 2.0, worldSize)));
    }

    private static LatLng toLatLng(double x, double y, double worldSize) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize)))), x / worldSize * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
