/*
 * onConnected builds a high-accuracy request (1 s interval, 0.5 s fastest) and checks the device
 * location settings against it. It also requests fused-provider updates on the calling thread's
 * looper, and passes each result's last location to the abstract onLocationChanged. If the
 * settings need changing, the system resolution dialog is started from the context, which must be
 * an AppCompatActivity; otherwise a toast is shown. Connection suspension removes the updates.
 */
package com.belnevio.stampcamera;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;

/**
 * Subclasses receive fixes through onLocationChanged. Call start() to connect and begin updates,
 * and stop() to end them and disconnect.
 */
abstract class GpsLocation implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final GoogleApiClient googleApiClient;
    private final LocationCallback callback;
    private final Context context;
    /**
     * Intervals in milliseconds: updates are wanted every second but may come as often as every
     * half second.
     */
    private static final long INTERVAL = 1000L;
    private static final long FASTEST_INTERVAL = 500L;

    GpsLocation(Context context) {
        this.context = context;

        callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the newest location of each batch is delivered.
                onLocationChanged(locationResult.getLastLocation());
            }
        };

        googleApiClient =  new GoogleApiClient.Builder(this.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // The settings check and the update request run independently, so updates are requested
        // whatever the check finds.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder settingsRequest = new LocationSettingsRequest.Builder().
                addLocationRequest(locationRequest);

        SettingsClient settingsClient = LocationServices.getSettingsClient(context);

        settingsClient.checkLocationSettings(settingsRequest.build())
        .addOnFailureListener( e -> {
            int statusCode = ((ApiException)e).getStatusCode();
            // Only RESOLUTION_REQUIRED is acted on; other status codes are ignored.
            switch (statusCode) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // Uses request code 1, so the result comes back to that activity. If the
                        // context is not an AppCompatActivity, the cast fails and the toast below
                        // is shown instead.
                        resolvable.startResolutionForResult((AppCompatActivity)context, 1);
                    } catch (Exception ex) {
                        Toast.makeText(context, R.string.location_error_text, Toast.LENGTH_SHORT).show();
                    }
            }
        });

        // Callbacks arrive on the looper of the thread that runs onConnected.
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, callback, Looper.myLooper());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Updates stay stopped until onConnected runs again after reconnection.
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(callback);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only reports the failure; no retry is attempted.
        Toast.makeText(context, R.string.location_error_text, Toast.LENGTH_SHORT).show();
    }

    void start() {
        googleApiClient.connect();
    }

    void stop() {
        // The fused provider's updates are not tied to the client, so they are ended here.
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(callback);
        googleApiClient.disconnect();
    }

    @Override
    public abstract void onLocationChanged(Location location);
}
