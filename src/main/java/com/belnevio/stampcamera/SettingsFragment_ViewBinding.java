/*
 * Connects a settings fragment to the views of its inflated layout, using the Butter Knife
 * Unbinder contract. The constructor looks up each view by its resource id under the given root
 * and writes it straight into a field of the fragment, so these fields must stay visible to this
 * package. unbind releases every one of those references again. The two calls form a pair: bind
 * once when the view exists, then unbind once when the view is torn down.
 */
package com.belnevio.stampcamera;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled by the constructor; set to null by unbind, which is how a
   * second unbind is detected.
   */
  private SettingsFragment target;

  /**
   * source is the root view to search, normally the fragment's inflated layout. Each lookup is
   * required: if an id is absent or the view has another class, Butter Knife throws, and the
   * message names the field given in the string. Fields set before the failing one stay set.
   */
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message, so it should match the field being
    // assigned.
    target.back = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", TextView.class);
    target.settingsTrueNorth = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_true_north, "field 'settingsTrueNorth'", LinearLayout.class);
    target.settingsTrueNorthCheckmark = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_true_north_checkmark, "field 'settingsTrueNorthCheckmark'", ImageView.class);
    target.settingsMagneticNorth = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_magnetic_north, "field 'settingsMagneticNorth'", LinearLayout.class);
    target.settingsMagneticNorthCheckmark = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_magnetic_north_checkmark, "field 'settingsMagneticNorthCheckmark'", ImageView.class);
    target.settingsMetric = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_metric, "field 'settingsMetric'", LinearLayout.class);
    target.settingsMetricCheckmark = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_metric_checkmark, "field 'settingsMetricCheckmark'", ImageView.class);
    target.settingsImperial = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_imperial, "field 'settingsImperial'", LinearLayout.class);
    target.settingsImperialCheckmark = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_imperial_checkmark, "field 'settingsImperialCheckmark'", ImageView.class);
    target.settingsDegreesMinutesSeconds = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_degrees_minutes_seconds, "field 'settingsDegreesMinutesSeconds'", LinearLayout.class);
    target.settingsDegreesMinutesSecondsCheckmark = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_degrees_minutes_seconds_checkmark, "field 'settingsDegreesMinutesSecondsCheckmark'", ImageView.class);
    target.settingsDegreesDecimal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_degrees_decimal, "field 'settingsDegreesDecimal'", LinearLayout.class);
    target.settingsDegreesDecimalCheckmark = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_degrees_decimal_checkmark, "field 'settingsDegreesDecimalCheckmark'", ImageView.class);
    target.settingsMinutesDecimal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_minutes_decimal, "field 'settingsMinutesDecimal'", LinearLayout.class);
    target.settingsMinutesDecimalCheckmark = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_minutes_decimal_checkmark, "field 'settingsMinutesDecimalCheckmark'", ImageView.class);
    // The support and tell-a-friend rows are bound without checkmarks, unlike the option rows
    // above.
    target.settingsSupport = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_support, "field 'settingsSupport'", LinearLayout.class);
    target.settingsTellAFriend = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settings_tell_a_friend, "field 'settingsTellAFriend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared first; the fragment's view fields are then nulled so
    // the fragment holds no views after its view is destroyed.
    this.target = null;

    target.back = null;
    target.settingsTrueNorth = null;
    target.settingsTrueNorthCheckmark = null;
    target.settingsMagneticNorth = null;
    target.settingsMagneticNorthCheckmark = null;
    target.settingsMetric = null;
    target.settingsMetricCheckmark = null;
    target.settingsImperial = null;
    target.settingsImperialCheckmark = null;
    target.settingsDegreesMinutesSeconds = null;
    target.settingsDegreesMinutesSecondsCheckmark = null;
    target.settingsDegreesDecimal = null;
    target.settingsDegreesDecimalCheckmark = null;
    target.settingsMinutesDecimal = null;
    target.settingsMinutesDecimalCheckmark = null;
    target.settingsSupport = null;
    target.settingsTellAFriend = null;
  }
}
