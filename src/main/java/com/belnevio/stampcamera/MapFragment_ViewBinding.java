/*
 * Butter Knife view binding for MapFragment: the constructor looks up each view by id in the
 * inflated view and stores it in the fragment's matching protected field, and unbind nulls those
 * fields again. Every view is required except the address collapse button, which may be absent
 * from a layout and is then left null. MapFragment obtains this binding through ButterKnife.bind
 * in onViewCreated, so each rebuild binds the new view tree.
 */
package com.belnevio.stampcamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which marks the binding as cleared.
   */
  private MapFragment target;

  /**
   * Fields are assigned in the order shown, so the first missing required view stops binding and
   * leaves the fields after it as they were.
   */
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    // Required lookups throw IllegalStateException, naming the field from the description string,
    // when the id is missing or the view has another type.
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", MapGrid.class);
    target.target = Utils.findRequiredViewAsType(source, R.id.target, "field 'target'", ImageView.class);
    target.miniCompass = Utils.findRequiredViewAsType(source, R.id.mini_compass, "field 'miniCompass'", ImageView.class);
    target.mapScaleText = Utils.findRequiredViewAsType(source, R.id.map_scale_text, "field 'mapScaleText'", TextView.class);
    target.localText = Utils.findRequiredViewAsType(source, R.id.local_text, "field 'localText'", TextClock.class);
    target.gmtText = Utils.findRequiredViewAsType(source, R.id.gmt_text, "field 'gmtText'", TextClock.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'date'", TextClock.class);
    target.latitudeMinutesDecimal = Utils.findRequiredViewAsType(source, R.id.location_latitude_minutes_decimal, "field 'latitudeMinutesDecimal'", TextView.class);
    target.longitudeMinutesDecimal = Utils.findRequiredViewAsType(source, R.id.location_longitude_minutes_decimal, "field 'longitudeMinutesDecimal'", TextView.class);
    target.latitudeDegreesDecimal = Utils.findRequiredViewAsType(source, R.id.location_latitude_degrees_decimal, "field 'latitudeDegreesDecimal'", TextView.class);
    target.longitudeDegreesDecimal = Utils.findRequiredViewAsType(source, R.id.location_longitude_degrees_decimal, "field 'longitudeDegreesDecimal'", TextView.class);
    target.latitudeDegreesMinutesSecondsText = Utils.findRequiredViewAsType(source, R.id.location_latitude_degrees_minutes_seconds_text, "field 'latitudeDegreesMinutesSecondsText'", TextView.class);
    target.longitudeDegreesMinutesSecondsText = Utils.findRequiredViewAsType(source, R.id.location_longitude_degrees_minutes_seconds_text, "field 'longitudeDegreesMinutesSecondsText'", TextView.class);
    target.headingText = Utils.findRequiredViewAsType(source, R.id.heading_text, "field 'headingText'", TextView.class);
    target.smsLocation = Utils.findRequiredViewAsType(source, R.id.sms_location, "field 'smsLocation'", Button.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageButton.class);
    target.mapGrid = Utils.findRequiredViewAsType(source, R.id.map_grid, "field 'mapGrid'", ImageButton.class);
    target.mapMode = Utils.findRequiredViewAsType(source, R.id.map_mode, "field 'mapMode'", ImageButton.class);
    target.myLocation = Utils.findRequiredViewAsType(source, R.id.my_location, "field 'myLocation'", ImageButton.class);
    target.locationAddress = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'locationAddress'", LinearLayout.class);
    target.locationAddressText = Utils.findRequiredViewAsType(source, R.id.location_address_text, "field 'locationAddressText'", TextView.class);
    // The only optional lookup: it returns null instead of throwing, which is why MapFragment
    // marks this field @Nullable and checks it before use.
    target.locationAddressCollapse = Utils.findOptionalViewAsType(source, R.id.location_address_collapse, "field 'locationAddressCollapse'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind call fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old views.
    target.grid = null;
    target.target = null;
    target.miniCompass = null;
    target.mapScaleText = null;
    target.localText = null;
    target.gmtText = null;
    target.date = null;
    target.latitudeMinutesDecimal = null;
    target.longitudeMinutesDecimal = null;
    target.latitudeDegreesDecimal = null;
    target.longitudeDegreesDecimal = null;
    target.latitudeDegreesMinutesSecondsText = null;
    target.longitudeDegreesMinutesSecondsText = null;
    target.headingText = null;
    target.smsLocation = null;
    target.share = null;
    target.mapGrid = null;
    target.mapMode = null;
    target.myLocation = null;
    target.locationAddress = null;
    target.locationAddressText = null;
    target.locationAddressCollapse = null;
  }
}
