/*
 * Connects a MainFragment's view fields to the views of a layout through ButterKnife's Utils
 * lookups, and later disconnects them. The constructor finds each view by resource id under the
 * source view, casts it to the field's type and assigns it directly onto the target's fields.
 * unbind sets those same fields back to null. The only state kept is the target reference, so
 * unbind can run once per binding and a second call throws. Two text fields are optional and stay
 * null when the layout lacks their ids.
 */
package com.belnevio.stampcamera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.otaliastudios.cameraview.CameraView;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and that null is how a repeated unbind is detected.
   */
  private MainFragment target;

  /**
   * source is the root view that is searched. If any required id is missing or has the wrong type,
   * the lookup throws and construction stops partway, leaving the fields assigned before it
   * already set.
   */
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // The quoted description string is only used in the exception message when this lookup fails.
    target.camera = Utils.findRequiredViewAsType(source, R.id.camera, "field 'camera'", CameraView.class);
    target.cameraZoomText = Utils.findRequiredViewAsType(source, R.id.camera_zoom_text, "field 'cameraZoomText'", TextView.class);
    target.cameraZoom = Utils.findRequiredViewAsType(source, R.id.camera_zoom, "field 'cameraZoom'", VerticalSeekBar.class);
    target.cameraExposure = Utils.findRequiredViewAsType(source, R.id.camera_exposure, "field 'cameraExposure'", SeekBar.class);
    target.takenPhoto = Utils.findRequiredViewAsType(source, R.id.taken_photo, "field 'takenPhoto'", ImageView.class);
    target.nightVision = Utils.findRequiredViewAsType(source, R.id.night_vision, "field 'nightVision'", ImageButton.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", ImageButton.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", ImageButton.class);
    target.flash = Utils.findRequiredViewAsType(source, R.id.flash, "field 'flash'", ImageButton.class);
    target.switchCamera = Utils.findRequiredViewAsType(source, R.id.switch_camera, "field 'switchCamera'", ImageButton.class);
    target.settings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settings'", ImageButton.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", ImageButton.class);
    target.locationMainInfo = Utils.findRequiredViewAsType(source, R.id.location_main_info, "field 'locationMainInfo'", ConstraintLayout.class);
    target.locationSecondaryInfo = Utils.findRequiredViewAsType(source, R.id.location_secondary_info, "field 'locationSecondaryInfo'", ConstraintLayout.class);
    target.locationLatitudeText = Utils.findRequiredViewAsType(source, R.id.location_latitude_text, "field 'locationLatitudeText'", TextView.class);
    target.locationLatitudeHemisphere = Utils.findRequiredViewAsType(source, R.id.location_latitude_hemisphere, "field 'locationLatitudeHemisphere'", TextView.class);
    target.locationLongitudeText = Utils.findRequiredViewAsType(source, R.id.location_longitude_text, "field 'locationLongitudeText'", TextView.class);
    target.locationLongitudeHemisphere = Utils.findRequiredViewAsType(source, R.id.location_longitude_hemisphere, "field 'locationLongitudeHemisphere'", TextView.class);
    target.compassHeadingText = Utils.findRequiredViewAsType(source, R.id.compass_heading_text, "field 'compassHeadingText'", TextView.class);
    target.locationCourseText = Utils.findRequiredViewAsType(source, R.id.location_course_text, "field 'locationCourseText'", TextView.class);
    target.locationAddressText = Utils.findRequiredViewAsType(source, R.id.location_address_text, "field 'locationAddressText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextClock.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextClock.class);
    // Unlike the fields above, these two use the optional lookup, which returns null instead of
    // throwing when the id is absent, so code that reads them must allow for null.
    target.locationAccuracyText = Utils.findOptionalViewAsType(source, R.id.location_accuracy_text, "field 'locationAccuracyText'", TextView.class);
    target.locationAltitudeText = Utils.findOptionalViewAsType(source, R.id.location_altitude_text, "field 'locationAltitudeText'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the assignments below still reach the
    // fragment.
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails the check above instead of repeating the
    // work.
    this.target = null;

    // Dropping these references lets the views be released while the fragment object lives on.
    // This list mirrors the constructor's assignments, so a field added there needs a matching
    // line here.
    target.camera = null;
    target.cameraZoomText = null;
    target.cameraZoom = null;
    target.cameraExposure = null;
    target.takenPhoto = null;
    target.nightVision = null;
    target.takePhoto = null;
    target.map = null;
    target.flash = null;
    target.switchCamera = null;
    target.settings = null;
    target.refresh = null;
    target.locationMainInfo = null;
    target.locationSecondaryInfo = null;
    target.locationLatitudeText = null;
    target.locationLatitudeHemisphere = null;
    target.locationLongitudeText = null;
    target.locationLongitudeHemisphere = null;
    target.compassHeadingText = null;
    target.locationCourseText = null;
    target.locationAddressText = null;
    target.timeText = null;
    target.dateText = null;
    // Optional fields are cleared as well, which is harmless when the lookup left them null.
    target.locationAccuracyText = null;
    target.locationAltitudeText = null;
  }
}
