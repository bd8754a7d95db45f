/*
 * Shows a Google map with a fixed crosshair and reports the coordinates, reverse-geocoded address
 * and scale at the map's camera centre, together with a compass heading and clocks. Compass and
 * GpsLocation subclasses are created in onViewCreated and stopped in onPause. onResume starts the
 * compass and runs the permission check; GPS starts only when that check finds the permission
 * granted. GPS fixes go into the static Location fields and feed magnetic declination, while every
 * camera move writes the centre into the static TargetLocation fields, which updateLocation
 * formats into the text views. The map type is kept in shared preferences, and configuration
 * changes rebuild the view in place through onConfigurationChanged.
 */
package com.belnevio.stampcamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.GeomagneticField;
import android.hardware.SensorEvent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnevio.stampcamera.utils.UnitConverter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MapFragment extends Fragment implements OnMapReadyCallback {
    private static final String MAP = "map";
    private static final String MAP_MODE = "mapMode";
    /**
     * Zoom used by both the instant jump on the first fix and the animated my-location button.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 18f;
    private BaseActivity activity;
    private Context context;
    private GoogleMap map;
    private Compass compass;
    private GpsLocation gpsLocation;
    private Geocoder geocoder;
    /**
     * Rebuilt from each GPS fix; it stays null until the first fix, so until then the compass
     * shows magnetic heading only.
     */
    private GeomagneticField geomagneticField;
    /**
     * Kept so that a repeated onResume can check isShowing and avoid stacking a second copy of the
     * same dialog.
     */
    private AlertDialog locationPermissionPreviouslyDeniedDialog, locationPermissionDisabledDialog;
    /**
     * Set in onMapReady and cleared by the first GPS fix after it, so the camera jumps to the
     * device once and later fixes leave a panned map where the user put it.
     */
    private boolean shouldZoom = false;
    @BindView(R.id.grid)
    protected MapGrid grid;
    @BindView(R.id.target)
    protected ImageView target;
    @BindView(R.id.mini_compass)
    protected ImageView miniCompass;
    @BindView(R.id.map_scale_text)
    protected TextView mapScaleText;
    @BindView(R.id.local_text)
    protected TextClock localText;
    @BindView(R.id.gmt_text)
    protected TextClock gmtText;
    @BindView(R.id.date_text)
    protected TextClock date;
    @BindView(R.id.location_latitude_minutes_decimal)
    protected TextView latitudeMinutesDecimal;
    @BindView(R.id.location_longitude_minutes_decimal)
    protected TextView longitudeMinutesDecimal;
    @BindView(R.id.location_latitude_degrees_decimal)
    protected TextView latitudeDegreesDecimal;
    @BindView(R.id.location_longitude_degrees_decimal)
    protected TextView longitudeDegreesDecimal;
    @BindView(R.id.location_latitude_degrees_minutes_seconds_text)
    protected TextView latitudeDegreesMinutesSecondsText;
    @BindView(R.id.location_longitude_degrees_minutes_seconds_text)
    protected TextView longitudeDegreesMinutesSecondsText;
    @BindView(R.id.heading_text)
    protected TextView headingText;
    @BindView(R.id.sms_location)
    protected Button smsLocation;
    @BindView(R.id.share)
    protected ImageButton share;
    @BindView(R.id.map_grid)
    protected ImageButton mapGrid;
    @BindView(R.id.map_mode)
    protected ImageButton mapMode;
    @BindView(R.id.my_location)
    protected ImageButton myLocation;
    @BindView(R.id.location_address)
    protected LinearLayout locationAddress;
    @BindView(R.id.location_address_text)
    protected TextView locationAddressText;
    /**
     * Optional: the collapse button may be absent from the inflated layout, so every use below is
     * null-checked.
     */
    @Nullable
    @BindView(R.id.location_address_collapse)
    protected ImageButton locationAddressCollapse;
    /**
     * Holds a GoogleMap MAP_TYPE constant from 1 to 4; onViewCreated overwrites it from
     * preferences.
     */
    private int mode = GoogleMap.MAP_TYPE_NORMAL;
    /**
     * These flags live on the fragment instance, so they survive the in-place rebuild done by
     * onConfigurationChanged.
     */
    private boolean isGridOn = false;
    private boolean isLocationAddressCollapsed = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Fails at once if there is no host activity; the cast requires the host to be a
        // BaseActivity, which is then used for permission requests and dialogs.
        this.activity = (BaseActivity) Objects.requireNonNull(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind views with butter knife
        ButterKnife.bind(this, view);
        // set map scale
        setMapScale();
        // restore location address collapsed state
        if (locationAddressCollapse != null) {
            // The width is read inside post() because getWidth() returns 0 before layout; a
            // collapsed panel slides left by the address text's width and the button is mirrored
            // with scaleX -1.
            if (isLocationAddressCollapsed) {
                locationAddressCollapse.setScaleX(-1f);
                locationAddress.post(() -> locationAddress.setTranslationX(-locationAddressText.getWidth()));
            } else {
                locationAddressCollapse.setScaleX(1f);
                locationAddress.post(() -> locationAddress.setTranslationX(0));
            }
        }
        // toggle map grid
        mapGrid.setOnClickListener(v -> {
            // The new state is the inverse of what the grid view reports rather than of isGridOn,
            // so each tap flips what is actually shown.
            isGridOn = !grid.isMapGridEnabled();
            setMapGridMode();
        });
        // collapse or expand location address with animation
        if (locationAddressCollapse != null) {
            locationAddressCollapse.setOnClickListener(v -> {
                if (isLocationAddressCollapsed) {
                    locationAddressCollapse.setScaleX(1f);
                    locationAddress.animate().translationX(0).setInterpolator(new DecelerateInterpolator());
                } else {
                    locationAddressCollapse.setScaleX(-1f);
                    locationAddress.animate().translationX(-locationAddressText.getWidth()).setInterpolator(new AccelerateInterpolator());
                }
                // Flipped only after the animation starts, because the branch above reads the
                // state from before the tap.
                isLocationAddressCollapsed = !isLocationAddressCollapsed;
            });
        }
        // get last saved map mode
        mode = BaseActivity.sharedPrefs.getInt(MAP_MODE, mode);
        // compass
        compass = new Compass(context) {
            @Override
            public void onSensorChanged(SensorEvent event) {
                super.onSensorChanged(event);
                if (geomagneticField != null) {
                    boolean useTrueNorth = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt(SettingsFragment.NORTH_MODE, SettingsFragment.NORTH_MODE_TRUE) == SettingsFragment.NORTH_MODE_TRUE;
                    // Declination is added only when the preference asks for true north (the
                    // default) and a fix has already produced a field.
                    if (useTrueNorth) heading += geomagneticField.getDeclination();
                }
                // Brings the value into 0 to 360 for inputs above -360, e.g. -10 becomes 350 and
                // 365 becomes 5.
                heading = (heading + 360) % 360;
                // Rotated by the negative heading, so the mini compass turns against the device's
                // rotation.
                miniCompass.setRotation(-heading);
                setCompassHeading(heading);
            }
        };
        // gps location
        gpsLocation = new GpsLocation(context) {
            @Override
            public void onLocationChanged(android.location.Location location) {
                // The last fix is copied into the previous fields before being overwritten;
                // coordinates are narrowed to float and altitude truncated to whole metres.
                Location.previousLatitude = Location.latitude;
                Location.previousLongitude = Location.longitude;
                Location.latitude = (float) location.getLatitude();
                Location.longitude = (float) location.getLongitude();
                Location.altitude = (int) location.getAltitude();
                // Declination depends on position, altitude and time, so the field is rebuilt for
                // every fix.
                geomagneticField = new GeomagneticField(Location.latitude, Location.longitude, Location.altitude, System.currentTimeMillis());

                // set camera to current location
                if (shouldZoom) {
                    moveCamera();
                    shouldZoom = false;
                }
                // Runs on every fix even without zooming; it reads the camera centre, not this
                // fix, and returns early while the map is not ready.
                updateLocation();
            }
        };
        // geocoder
        geocoder = new Geocoder(context, Locale.US);
        // get google map
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map fragment is made fresh each time onViewCreated runs, including the
        // configuration-change rebuild, and takes the place of the one before it.
        mapFragment.setRetainInstance(true);
        // The map arrives asynchronously in onMapReady; until then map stays null and the
        // map-dependent paths guard against it.
        mapFragment.getMapAsync(this);
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment, MAP).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception here is swallowed so a failed stop does not break the pause path.
            compass.stop();
            gpsLocation.stop();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTimeDate();
        // GPS is started only from the granted branch of this check, so each resume re-confirms
        // the permission before fixes flow.
        checkLocationPermission();
        try {
            compass.start();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup container = (ViewGroup) getView();
        if (container != null) {
            // Rebuilds the UI inside the existing root instead of recreating the fragment: old
            // children are removed, sensors paused, a new layout inflated and bound, then sensors
            // restarted. Null is passed as saved state because nothing is saved; flags such as
            // mode, grid and collapse carry over on the instance.
            container.removeAllViewsInLayout();
            onPause();
            View fragmentView = onCreateView(LayoutInflater.from(context), container, null);
            container.addView(fragmentView);
            onViewCreated(Objects.requireNonNull(fragmentView), null);
            onResume();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // mode may come from preferences, so the map opens in the last chosen type.
        map.setMapType(mode);
        try {
            // Enabling the my-location layer throws SecurityException without location permission;
            // onPermissionGranted enables it again once permission exists.
            map.setMyLocationEnabled(true);
        } catch (Exception ignored) {
        }
        // hide map's own location button and compass
        UiSettings settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setCompassEnabled(false);
        // set default scale of map
        setMapScale();
        setMapGridMode();
        // update current location by motion on map
        map.setOnCameraMoveListener(this::updateLocation);
        // set camera to current location
        shouldZoom = true;
        // sms current location
        smsLocation.setOnClickListener(v -> {
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            // message
            String[] locationFormattedText = Utils.getFormattedCoordinates(context.getApplicationContext(), Location.latitude, Location.longitude);
            String latitudeMessage;
            if (locationFormattedText[1] != null)
                latitudeMessage = String.format("%1$s %2$s", locationFormattedText[0], locationFormattedText[1]);
            else
                latitudeMessage = locationFormattedText[0];
            String longitudeMessage;
            if (locationFormattedText[3] != null)
                longitudeMessage = String.format("%1$s %2$s", locationFormattedText[2], locationFormattedText[3]);
            else
                longitudeMessage = locationFormattedText[2];
            sms.putExtra("sms_body", String.format(context.getString(R.string.latitude_longitude_placeholder), latitudeMessage, longitudeMessage));
            startActivity(sms);
        });
        // share current location
        share.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Locale.US keeps a dot as the decimal separator in the shared coordinates whatever
            // the device locale.
            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.US, context.getString(R.string.share_message_text), TargetLocation.latitude, TargetLocation.longitude));
            startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_dialog_title)));
        });
        // map mode
        mapMode.setOnClickListener(v -> {
            // Cycles the four GoogleMap types 1 to 4: 1 gives 2, 3 gives 4, and 4 % 4 + 1 wraps
            // back to 1.
            mode = mode % 4 + 1;
            setMapMode();
        });
        // current location
        myLocation.setOnClickListener(v -> animateCamera());
    }

    private void checkLocationPermission() {
        // PermissionsHelper reports one of the four outcomes below; GPS starts only from
        // onPermissionGranted, reached on a later check such as the next onResume.
        PermissionsHelper.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionsHelper.PermissionAskListener() {
            @Override
            public void onNeedPermission() {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }

            @Override
            public void onPermissionPreviouslyDenied() {
                // A new dialog is built only when none exists or the last one is no longer
                // showing; it cannot be cancelled, so the user must either grant or close the app.
                if (locationPermissionPreviouslyDeniedDialog == null || !locationPermissionPreviouslyDeniedDialog.isShowing()) {
                    locationPermissionPreviouslyDeniedDialog = new AlertDialog.Builder(activity)
                            .setMessage(R.string.location_permission_request_text)
                            .setCancelable(false)
                            .setPositiveButton(R.string.positive_button_allow_text, (dialog, which) -> {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                            })
                            .setNegativeButton(R.string.negative_button_close_app_text, (dialog, which) -> {
                                dialog.cancel();
                                activity.finish();
                            })
                            .show();
                }
            }

            @Override
            public void onPermissionDisabled() {
                if (locationPermissionDisabledDialog == null || !locationPermissionDisabledDialog.isShowing()) {
                    locationPermissionDisabledDialog = new AlertDialog.Builder(activity)
                            .setMessage(R.string.location_permission_request_text)
                            .setCancelable(false)
                            .setPositiveButton(R.string.positive_button_open_settings_text, (dialog, which) -> {
                                dialog.cancel();
                                // Opens this app's system details screen, where the permission can
                                // be switched on; NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
                                // screen out of the back stack and the recents list.
                                Intent settings = new Intent()
                                        .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .addCategory(Intent.CATEGORY_DEFAULT)
                                        .setData(Uri.parse("package:" + context.getPackageName()))
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(settings);
                            })
                            .setNegativeButton(R.string.negative_button_close_app_text, (dialog, which) -> {
                                dialog.cancel();
                                activity.finish();
                            })
                            .show();
                }
            }

            @Override
            public void onPermissionGranted() {
                // location permission enabled
                try {
                    // GPS starts first so fixes flow even while map is null; in that case
                    // updateLocation returns early, setMyLocationEnabled throws into the catch,
                    // and onMapReady enables the layer later.
                    gpsLocation.start();
                    updateLocation();
                    map.setMyLocationEnabled(true);
                } catch (Exception ignored) {
                }
            }
        });
    }

    // set camera to current location
    private void moveCamera() {
        // Instant jump with no animation, used once for the first GPS fix after the map is ready.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Location.latitude, Location.longitude), DEFAULT_ZOOM_LEVEL));
    }

    // go to current location
    private void animateCamera() {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Location.latitude, Location.longitude), DEFAULT_ZOOM_LEVEL));
    }

    // set map mode
    private void setMapMode() {
        // The chosen type is saved at once so the next onViewCreated restores it.
        map.setMapType(mode);
        BaseActivity.sharedPrefs.edit().putInt(MAP_MODE, mode).apply();
    }

    private void setMapScale() {
        calcDistance();
    }

    @SuppressLint("DefaultLocale")
    private void calcDistance() {
        // No scale is computed until onMapReady has set map.
        if (map == null) return;
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        // Measures the visible width along the centre latitude, from the west to the east edge of
        // the bounds, and shows one fifth of it, e.g. a view 1000 m wide gives 200 m.
        double left = visibleRegion.latLngBounds.southwest.longitude;
        double right = visibleRegion.latLngBounds.northeast.longitude;

        android.location.Location leftEdge = new android.location.Location("left");
        leftEdge.setLatitude(visibleRegion.latLngBounds.getCenter().latitude);
        leftEdge.setLongitude(left);

        android.location.Location rightEdge = new android.location.Location("right");
        rightEdge.setLatitude(visibleRegion.latLngBounds.getCenter().latitude);
        rightEdge.setLongitude(right);

        float distance = leftEdge.distanceTo(rightEdge) / 5; // meter
        int unit = PreferenceManager.getDefaultSharedPreferences(context).getInt(SettingsFragment.UNITS_MODE, SettingsFragment.UNITS_MODE_METRIC);

        // 4 is metric, anything else imperial
        if (unit != SettingsFragment.UNITS_MODE_METRIC) {
            double distanceImperial = UnitConverter.meterToMiles(distance);
            // Whole miles above zero are shown in miles, otherwise in feet; 0.4 mi falls to feet
            // because (int) 0.4 is 0.
            if ((int) distanceImperial > 0)
                mapScaleText.setText(String.format("%s mil", stringDistance(distanceImperial)));
            else
                mapScaleText.setText(String.format("%d feet", (int) UnitConverter.meterToFeet(distance)));
        } else {
            // Up to 1000 m the value is shown as truncated whole metres, e.g. 200.9 shows "200 m";
            // above that it is shown in km.
            if (distance <= 1000) {
                mapScaleText.setText(String.format("%d m", (int) distance));
            } else {
                double distanceMetric = UnitConverter.meterToKm(distance);
                mapScaleText.setText(String.format("%s km", stringDistance(distanceMetric)));
            }
        }
    }

    /**
     * Formats in the default locale with at most two decimals, rounded up and without grouping:
     * 1.231 gives 1.24 and 1234.5 gives 1234.5.
     */
    private String stringDistance(double distance) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setRoundingMode(RoundingMode.UP);
        numberFormat.setGroupingUsed(false);
        return numberFormat.format(distance);
    }

    // set map grid mode
    private void setMapGridMode() {
        // Only pushes isGridOn into the grid view; onMapReady calls it again so the flag is
        // reapplied after a rebuild.
        grid.setMapGridEnabled(isGridOn);
    }

    // set compass heading
    @SuppressLint("DefaultLocale")
    private void setCompassHeading(float heading) {
        // The heading is truncated to whole degrees, e.g. 359.7 shows 359.
        headingText.setText(String.format(context.getString(R.string.course_placeholder), (int) heading));
    }

    // set gps location info
    @SuppressLint("DefaultLocale")
    private void setLocation() {
        setMapScale();
        // Index 0 is the latitude hemisphere and index 1 the longitude hemisphere; every text here
        // uses the map centre, not the GPS fix.
        String[] hemisphereStrings = Utils.getCoordinatesHemispheres(context, TargetLocation.latitude, TargetLocation.longitude);
        latitudeMinutesDecimal.setText(String.format(context.getString(R.string.minutes_decimal_placeholder), Utils.getCoordinateMinutesDecimal(TargetLocation.latitude)));
        longitudeMinutesDecimal.setText(String.format(context.getString(R.string.minutes_decimal_placeholder), Utils.getCoordinateMinutesDecimal(TargetLocation.longitude)));
        latitudeDegreesDecimal.setText(String.format(context.getString(R.string.degrees_decimal_placeholder), TargetLocation.latitude));
        longitudeDegreesDecimal.setText(String.format(context.getString(R.string.degrees_decimal_placeholder), TargetLocation.longitude));
        latitudeDegreesMinutesSecondsText.setText(String.format("%s %s", String.format(context.getString(R.string.degrees_minutes_seconds_placeholder), Utils.getCoordinateDegreesMinutesSeconds(TargetLocation.latitude)), hemisphereStrings[0]));
        longitudeDegreesMinutesSecondsText.setText(String.format("%s %s", String.format(context.getString(R.string.degrees_minutes_seconds_placeholder), Utils.getCoordinateDegreesMinutesSeconds(TargetLocation.longitude)), hemisphereStrings[1]));
    }

    private void setLocationAddress() {
        String address;
        // A null or empty address shows the placeholder; otherwise setText is skipped when the
        // text already matches, since this runs on every camera move and again after each lookup.
        if (TargetLocation.address == null || TargetLocation.address.isEmpty()) {
            address = context.getString(R.string.placeholder_na);
            locationAddressText.setText(address);
        } else {
            address = TargetLocation.address;
            if (!address.equals(locationAddressText.getText().toString()))
                locationAddressText.setText(address);
        }
    }

    private void updateLocation() {
        // The shown location is the map's camera centre under the crosshair, not the GPS fix, so
        // nothing is shown before the map is ready.
        if (map == null) return;
        // Both coordinates are narrowed to float before they are displayed and geocoded.
        TargetLocation.latitude = (float) map.getCameraPosition().target.latitude;
        TargetLocation.longitude = (float) map.getCameraPosition().target.longitude;
        setLocation();
        setLocationAddress();
        // Reverse geocoding blocks, so it runs on AsyncTask's executor; until it finishes, the
        // address shown is the one from the previous lookup.
        AsyncTask.execute(() -> {
            try {
                List<Address> addressList = geocoder.getFromLocation(TargetLocation.latitude, TargetLocation.longitude, 1);
                if (addressList != null && addressList.size() >= 1) {
                    Address address = addressList.get(0);
                    List<String> addressFragments = new ArrayList<>();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        addressFragments.add(address.getAddressLine(i));
                    }
                    TargetLocation.address = TextUtils.join(" ", addressFragments);
                } else {
                    TargetLocation.address = context.getString(R.string.placeholder_na);
                }
                // The TextView is updated on the main thread, where it is laid out again.
                locationAddressText.post(this::setLocationAddress);
            } catch (Exception ignored) {
            }
        });
    }

    private void setTimeDate() {
        // Indices 0 and 1 hold the 12- and 24-hour time formats, and 2 and 3 the matching date
        // formats; they are reapplied on each resume, so changed settings take effect.
        String[] textClockFormat = Utils.getTimeDateFormats(context.getApplicationContext());
        // Local Text
        localText.setFormat12Hour(textClockFormat[0]);
        localText.setFormat24Hour(textClockFormat[1]);
        // GMT Text
        gmtText.setFormat12Hour(textClockFormat[0]);
        gmtText.setFormat24Hour(textClockFormat[1]);
        // Date
        date.setFormat12Hour(textClockFormat[2]);
        date.setFormat24Hour(textClockFormat[3]);
    }
}
