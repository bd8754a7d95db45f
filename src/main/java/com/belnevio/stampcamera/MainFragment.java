/*
 * Runs the stamp camera screen: it binds the layout's views, wires each control to the CameraView,
 * and feeds compass headings and GPS fixes into the info panels over the preview. onResume sets
 * the time and date formats, checks the location permission (GPS starts only when it is granted),
 * starts the compass and opens the camera, and onPause undoes these. Each fix is written into
 * Location's static fields, which other code can read, and the address is looked up on the first
 * fix and again on each refresh. A taken picture goes from onPictureTaken to savePhoto, which
 * draws the panels onto it, saves it, hands it to FileManager and refreshes the thumbnail.
 */
package com.belnevio.stampcamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.GeomagneticField;
import android.hardware.SensorEvent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnevio.stampcamera.utils.FileManager;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Camera screen that shows the device location, address, heading, time and date over the preview,
 * and stamps those info panels onto the lower part of every photo it takes.
 */
public class MainFragment extends Fragment {
    /**
     * Taken from getActivity() in onAttach; it switches screens and hosts the permission request.
     */
    private BaseActivity activity;
    private Context context;
    /**
     * Created in onViewCreated, started in onResume and stopped in onPause.
     */
    private Compass compass;
    /**
     * Created in onViewCreated, but started only from onPermissionGranted in
     * checkLocationPermission.
     */
    private GpsLocation gpsLocation;
    /**
     * Null until the first fix and rebuilt on every fix; the compass reads its declination for
     * true north.
     */
    private GeomagneticField geomagneticField;
    /**
     * Exposure corrections for the bar's 0..100, known once the camera has opened.
     */
    private float[] exposureValues;
    /**
     * The night-vision look: each pixel's luminance goes to the green channel alone. Used as the
     * preview's layer paint and to draw the photos taken.
     */
    private final Paint nightVisionPaint = new Paint();
    /**
     * Toggled by the night-vision button; savePhoto reads it so the photo matches the preview.
     */
    private boolean isNightVisionOn = false;
    /**
     * The address is looked up on the first fix; after that only the refresh button looks it up.
     */
    private boolean isFirstFix = true;
    /**
     * All bound fields are null until ButterKnife.bind runs in onViewCreated.
     */
    @BindView(R.id.camera)
    protected CameraView camera;
    @BindView(R.id.camera_zoom_text)
    protected TextView cameraZoomText;
    @BindView(R.id.camera_zoom)
    protected VerticalSeekBar cameraZoom;
    @BindView(R.id.camera_exposure)
    protected SeekBar cameraExposure;
    @BindView(R.id.taken_photo)
    protected ImageView takenPhoto;
    @BindView(R.id.night_vision)
    protected ImageButton nightVision;
    @BindView(R.id.take_photo)
    protected ImageButton takePhoto;
    @BindView(R.id.map)
    protected ImageButton map;
    @BindView(R.id.flash)
    protected ImageButton flash;
    @BindView(R.id.switch_camera)
    protected ImageButton switchCamera;
    @BindView(R.id.settings)
    protected ImageButton settings;
    @BindView(R.id.refresh)
    protected ImageButton refresh;
    @BindView(R.id.location_main_info)
    protected ConstraintLayout locationMainInfo;
    @BindView(R.id.location_secondary_info)
    protected ConstraintLayout locationSecondaryInfo;
    @BindView(R.id.location_latitude_text)
    protected TextView locationLatitudeText;
    @BindView(R.id.location_latitude_hemisphere)
    protected TextView locationLatitudeHemisphere;
    @BindView(R.id.location_longitude_text)
    protected TextView locationLongitudeText;
    @BindView(R.id.location_longitude_hemisphere)
    protected TextView locationLongitudeHemisphere;
    @BindView(R.id.compass_heading_text)
    protected TextView compassHeadingText;
    @BindView(R.id.location_course_text)
    protected TextView locationCourseText;
    @BindView(R.id.location_address_text)
    protected TextView locationAddressText;
    @BindView(R.id.time_text)
    protected TextClock timeText;
    @BindView(R.id.date_text)
    protected TextClock dateText;
    /**
     * These two views may be absent from the inflated layout, so setLocation checks each one for
     * null.
     */
    @Nullable
    @BindView(R.id.location_accuracy_text)
    protected TextView locationAccuracyText;
    @Nullable
    @BindView(R.id.location_altitude_text)
    protected TextView locationAltitudeText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws if the fragment has no activity, and the cast fails if the host is not a
        // BaseActivity.
        this.activity = (BaseActivity) Objects.requireNonNull(getActivity());
        // The rows give the new red, green, blue and alpha. Only the green row has weights, and
        // they add up to 1, so white (255, 255, 255) becomes (0, 255, 0), black stays black, and
        // alpha passes through unchanged.
        nightVisionPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                0, 0, 0, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 1, 0})));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind views with butter knife
        ButterKnife.bind(this, view);
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                // The exposure bar spans the opened camera's range, and is off where it has none.
                cameraExposure.setEnabled(options.isExposureCorrectionSupported());
                // The bar's progress indexes this array directly, so it needs an entry for every
                // step up to the bar's maximum.
                exposureValues = Utils.getExposureValues(options.getExposureCorrectionMinValue(), options.getExposureCorrectionMaxValue());
                // Applies the bar's current position at once, because the bar's listener skips
                // changes made while exposureValues is still null.
                camera.setExposureCorrection(exposureValues[cameraExposure.getProgress()]);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // The stamped copy built from these bytes is what gets saved.
                savePhoto(result.getData());
            }
        });
        // zoom and exposure
        cameraZoom.setOnSeekBarChangeListener(new ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // CameraView takes zoom as a fraction, so progress 40 becomes 0.4.
                camera.setZoom(progress / 100f);
                // "%%" is a literal percent sign, so 40 shows as "40%".
                cameraZoomText.setText(String.format("%d%%", progress));
            }
        });
        cameraExposure.setOnSeekBarChangeListener(new ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Before the camera opens there is nothing to index; onCameraOpened applies the
                // position later.
                if (exposureValues != null) camera.setExposureCorrection(exposureValues[progress]);
            }
        });
        // flash off and on
        flash.setOnClickListener(v -> {
            // Only ON toggles to OFF; any other mode the camera reports goes to ON.
            camera.setFlash(camera.getFlash() == Flash.ON ? Flash.OFF : Flash.ON);
            // The button's state follows the mode read back from the camera.
            flash.setActivated(camera.getFlash() == Flash.ON);
        });
        switchCamera.setOnClickListener(v -> camera.toggleFacing());
        // night vision look over the preview; the photos get it in savePhoto
        nightVision.setOnClickListener(v -> {
            isNightVisionOn = !isNightVisionOn;
            nightVision.setActivated(isNightVisionOn);
            // A hardware layer drawn with this paint runs the whole preview through its colour
            // filter; LAYER_TYPE_NONE removes the filter again.
            camera.setLayerType(isNightVisionOn ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, nightVisionPaint);
        });
        // The result comes back in onPictureTaken and goes on to savePhoto.
        takePhoto.setOnClickListener(v -> camera.takePicture());
        takenPhoto.setOnClickListener(v -> {
            // With no photos listed, a tap does nothing.
            if (FileManager.getInstance().getFilesCount() > 0)
                startActivity(new Intent(context, GalleryActivity.class));
        });
        map.setOnClickListener(v -> activity.selectFragment(BaseActivity.MAP));
        settings.setOnClickListener(v -> activity.selectFragment(BaseActivity.SETTINGS));
        // The address is looked up for whatever coordinates Location holds at the time of the tap.
        refresh.setOnClickListener(v -> requestAddress());
        // compass
        compass = new Compass(context) {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // The superclass sets heading, which is then corrected and wrapped here.
                super.onSensorChanged(event);
                // northMode 1 means true north; the declination is known from the first fix on.
                if (geomagneticField != null && PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt(SettingsFragment.NORTH_MODE, SettingsFragment.NORTH_MODE_TRUE) == SettingsFragment.NORTH_MODE_TRUE)
                    heading += geomagneticField.getDeclination();
                // Wraps the heading into 0..360. For example, -10 becomes 350, and 355 plus a 10°
                // declination becomes 5.
                heading = (heading + 360) % 360;
                compassHeadingText.setText(Utils.getCompassDirection(context, heading));
            }
        };
        // gps location
        gpsLocation = new GpsLocation(context) {
            @Override
            public void onLocationChanged(android.location.Location location) {
                // The previous coordinates are kept before they are overwritten.
                Location.previousLatitude = Location.latitude;
                Location.previousLongitude = Location.longitude;
                // Latitude and longitude are narrowed to float; altitude and accuracy are cut to
                // whole metres, so 35.7 m becomes 35.
                Location.latitude = (float) location.getLatitude();
                Location.longitude = (float) location.getLongitude();
                Location.altitude = (int) location.getAltitude();
                Location.accuracy = (int) location.getAccuracy();
                Location.course = location.getBearing();
                // The declination depends on position and time, so the field model is rebuilt for
                // every fix.
                geomagneticField = new GeomagneticField(Location.latitude, Location.longitude, Location.altitude, System.currentTimeMillis());
                setLocation();
                // Later fixes leave the address alone until refresh is tapped.
                if (isFirstFix) {
                    isFirstFix = false;
                    requestAddress();
                }
            }
        };
        // Shows the newest saved photo as the thumbnail when the screen is first built.
        showTakenPhoto();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A failure while stopping is swallowed, so the camera below still closes.
        try {
            compass.stop();
            gpsLocation.stop();
        } catch (Exception ignored) {
        }
        // Releases the camera while the screen is not in front; onResume opens it again.
        camera.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so format changes made in settings apply when the user comes back.
        setTimeDate();
        // Location is asked for before the camera opens, since CameraView asks for the camera
        // permission itself and only one request can be shown at a time.
        checkLocationPermission();
        // A failure to start the compass is swallowed, so the camera still opens.
        try {
            compass.start();
        } catch (Exception ignored) {
        }
        // onCameraOpened follows once the camera is ready.
        camera.open();
    }

    /**
     * The volume keys take a photo and are consumed; any other key is left to the activity.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // A press sends a down and an up event; the photo is taken on the down one.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) camera.takePicture();
                // Both the down and the up event are consumed, so neither one also changes the
                // volume.
                return true;
            default:
                // For example, KEYCODE_CAMERA returns false and is left to the activity.
                return false;
        }
    }

    private void checkLocationPermission() {
        PermissionsHelper.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionsHelper.PermissionAskListener() {
            @Override
            public void onNeedPermission() {
                // Only asks for the permission; the granted case is picked up by a later check,
                // such as the one in onResume.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }

            @Override
            public void onPermissionPreviouslyDenied() {
                Toast.makeText(context, R.string.location_permission_request_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionDisabled() {
                Toast.makeText(context, R.string.location_permission_request_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionGranted() {
                // GPS starts only from here, so without the permission no fixes arrive.
                gpsLocation.start();
            }
        });
    }

    // set gps location info
    @SuppressLint("DefaultLocale")
    private void setLocation() {
        // Four entries: latitude text and hemisphere, then longitude text and hemisphere.
        String[] coordinates = Utils.getFormattedCoordinates(context.getApplicationContext(), Location.latitude, Location.longitude);
        // A null hemisphere, as the decimal modes give, leaves its view empty.
        locationLatitudeText.setText(coordinates[0]);
        locationLatitudeHemisphere.setText(coordinates[1]);
        locationLongitudeText.setText(coordinates[2]);
        locationLongitudeHemisphere.setText(coordinates[3]);
        // The bearing is cut to whole degrees, so 135.9 shows as 135.
        locationCourseText.setText(String.format(context.getString(R.string.course_placeholder), (int) Location.course));
        if (locationAccuracyText != null)
            locationAccuracyText.setText(Utils.getFormattedDistance(context.getApplicationContext(), Location.accuracy));
        if (locationAltitudeText != null)
            locationAltitudeText.setText(Utils.getFormattedDistance(context.getApplicationContext(), Location.altitude));
    }

    private void requestAddress() {
        // The callback stores the address in Location so other code can read it, and shows it
        // here.
        new AddressRequest.AsyncAddress(address -> {
            Location.address = address;
            locationAddressText.setText(address);
        }).execute(String.valueOf(Location.latitude), String.valueOf(Location.longitude));
    }

    private void setTimeDate() {
        // Entries 0 and 1 are the 12- and 24-hour time formats; entries 2 and 3 the date formats.
        String[] textClockFormat = Utils.getTimeDateFormats(context.getApplicationContext());
        timeText.setFormat12Hour(textClockFormat[0]);
        // TextClock falls back to the 12-hour format when the 24-hour one is null.
        timeText.setFormat24Hour(textClockFormat[1]);
        dateText.setFormat12Hour(textClockFormat[2]);
        dateText.setFormat24Hour(textClockFormat[3]);
    }

    // show the newest photo
    private void showTakenPhoto() {
        // FileManager keeps its list newest first, so this shows the photo most recently added or
        // listed.
        ImageLoader.getInstance().displayImage(FileManager.getInstance().getNewPhotoUri(), takenPhoto);
    }

    /**
     * Turns the JPEG upright, stamps the info panels onto its lower part as they are on screen,
     * and saves it as the newest photo.
     */
    private void savePhoto(byte[] data) {
        try {
            Matrix rotation = new Matrix();
            // The angle comes from the JPEG data; a quarter turn swaps the width and height, so
            // 4000×3000 becomes 3000×4000.
            rotation.postRotate(Utils.getRotationDegrees(data));
            Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Rotating through the matrix makes a new bitmap.
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), rotation, true);
            // A fresh mutable bitmap is needed to draw on, because the rotated bitmap cannot be
            // drawn into.
            Bitmap photo = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            // A null paint draws the picture unchanged.
            canvas.drawBitmap(picture, 0, 0, isNightVisionOn ? nightVisionPaint : null);
            // The panels are scaled from the screen's width to the photo's.
            float scale = (float) photo.getWidth() / locationMainInfo.getWidth();
            // This translate is in photo pixels, so the scaled panels end exactly at the bottom
            // edge: with scale 3 and panels 300 px tall in all, the band starts 900 px above the
            // bottom.
            canvas.translate(0, photo.getHeight() - scale * (locationMainInfo.getHeight() + locationSecondaryInfo.getHeight()));
            canvas.scale(scale, scale);
            locationMainInfo.draw(canvas);
            // After the scale, translations are in screen pixels, so the unscaled height places
            // the second panel right under the first.
            canvas.translate(0, locationMainInfo.getHeight());
            locationSecondaryInfo.draw(canvas);
            // The folder that FileManager lists; names sort by time, so its newest-first order holds.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            // The result is ignored; an existing folder is fine, and a folder that cannot be made
            // shows up as an IOException when the file is opened.
            folder.mkdirs();
            // The name includes milliseconds, so two photos taken in the same second get different
            // names; Locale.US keeps the digits ASCII.
            File file = new File(folder, new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss_SSS'.jpg'", Locale.US).format(new Date()));
            // try-with-resources closes the stream even if compress fails.
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The new file becomes the list's first entry.
            FileManager.getInstance().addPhoto(file);
            // Tells the media scanner about the file, so other apps can see it.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            showTakenPhoto();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands on the bars' progress; their touch callbacks are not needed.
     */
    private abstract static class ProgressListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * The empty touch callbacks leave each bar's listener with only onProgressChanged to
         * supply.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
