// Stand-in for Google Play services location: the settings check passes while the GPS provider is
// on; otherwise it asks for a resolution that opens the location settings screen.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Ignores the request and checks only the GPS provider, unlike Play services.
     */
    public Task<Void> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return Tasks.forResult(null);
        PendingIntent settings = PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, settings)));
    }
}
