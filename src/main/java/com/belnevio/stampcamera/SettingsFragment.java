/*
 * Settings screen with three single-choice groups: north reference, units, and coordinate format.
 * Tapping an option shows its checkmark, hides the others in its group, and stores the option's
 * int constant in the default SharedPreferences. setUpSettings restores the checkmarks from those
 * stored values when the view is built. Two more rows start share chooser intents, one for support
 * mail and one for recommending the app. On a configuration change the fragment re-inflates its
 * layout into the existing root and runs the view setup again.
 */
package com.belnevio.stampcamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Objects;

public class SettingsFragment extends Fragment {

    /**
     * Preference keys. Each key holds one of the int constants declared below.
     */
    static final String COORDINATES_MODE = "coordinatesMode";
    static final String UNITS_MODE = "unitsMode";
    static final String NORTH_MODE = "northMode";
    /**
     * The option values are distinct powers of two, so no two options in any group share a value.
     */
    static final int NORTH_MODE_TRUE = 1;
    private static final int NORTH_MODE_MAGNETIC = 2;
    static final int UNITS_MODE_METRIC = 4;
    private static final int UNITS_MODE_IMPERIAL = 8;
    static final int COORDINATES_MODE_DEGREES_MINUTES_SECONDS = 16;
    static final int COORDINATES_MODE_DEGREES_DECIMAL = 32;
    static final int COORDINATES_MODE_MINUTES_DECIMAL = 64;

    @BindView(R.id.back)
    protected TextView back;
    @BindView(R.id.settings_true_north)
    protected LinearLayout settingsTrueNorth;
    @BindView(R.id.settings_true_north_checkmark)
    protected ImageView settingsTrueNorthCheckmark;
    @BindView(R.id.settings_magnetic_north)
    protected LinearLayout settingsMagneticNorth;
    @BindView(R.id.settings_magnetic_north_checkmark)
    protected ImageView settingsMagneticNorthCheckmark;
    @BindView(R.id.settings_metric)
    protected LinearLayout settingsMetric;
    @BindView(R.id.settings_metric_checkmark)
    protected ImageView settingsMetricCheckmark;
    @BindView(R.id.settings_imperial)
    protected LinearLayout settingsImperial;
    @BindView(R.id.settings_imperial_checkmark)
    protected ImageView settingsImperialCheckmark;
    @BindView(R.id.settings_degrees_minutes_seconds)
    protected LinearLayout settingsDegreesMinutesSeconds;
    @BindView(R.id.settings_degrees_minutes_seconds_checkmark)
    protected ImageView settingsDegreesMinutesSecondsCheckmark;
    @BindView(R.id.settings_degrees_decimal)
    protected LinearLayout settingsDegreesDecimal;
    @BindView(R.id.settings_degrees_decimal_checkmark)
    protected ImageView settingsDegreesDecimalCheckmark;
    @BindView(R.id.settings_minutes_decimal)
    protected LinearLayout settingsMinutesDecimal;
    @BindView(R.id.settings_minutes_decimal_checkmark)
    protected ImageView settingsMinutesDecimalCheckmark;
    @BindView(R.id.settings_support)
    protected LinearLayout settingsSupport;
    @BindView(R.id.settings_tell_a_friend)
    protected LinearLayout settingsTellAFriend;
    /**
     * Set in onAttach and used by onViewCreated and the click handlers, so the view setup relies
     * on the fragment being attached.
     */
    private Context context;
    private SharedPreferences sharedPrefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before any listener is set, since the @BindView fields are null
        // until then.
        ButterKnife.bind(this, view);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // requireNonNull throws if the fragment is no longer attached to an activity.
        back.setOnClickListener(v -> {
            Objects.requireNonNull(getActivity()).onBackPressed();
        });

        // apply() writes the preference asynchronously, while the checkmarks change right away.
        settingsTrueNorth.setOnClickListener(v -> {
            settingsTrueNorthCheckmark.setVisibility(View.VISIBLE);
            settingsMagneticNorthCheckmark.setVisibility(View.GONE);
            sharedPrefs.edit().putInt(NORTH_MODE, NORTH_MODE_TRUE).apply();
        });

        settingsMagneticNorth.setOnClickListener(v -> {
            settingsTrueNorthCheckmark.setVisibility(View.GONE);
            settingsMagneticNorthCheckmark.setVisibility(View.VISIBLE);
            sharedPrefs.edit().putInt(NORTH_MODE, NORTH_MODE_MAGNETIC).apply();
        });

        settingsMetric.setOnClickListener(v -> {
            settingsMetricCheckmark.setVisibility(View.VISIBLE);
            settingsImperialCheckmark.setVisibility(View.GONE);
            sharedPrefs.edit().putInt(UNITS_MODE, UNITS_MODE_METRIC).apply();
        });

        settingsImperial.setOnClickListener(v -> {
            settingsMetricCheckmark.setVisibility(View.GONE);
            settingsImperialCheckmark.setVisibility(View.VISIBLE);
            sharedPrefs.edit().putInt(UNITS_MODE, UNITS_MODE_IMPERIAL).apply();
        });

        // The three coordinate options each show one checkmark and hide the other two, so exactly
        // one is visible after a tap.
        settingsDegreesMinutesSeconds.setOnClickListener(v -> {
            settingsDegreesMinutesSecondsCheckmark.setVisibility(View.VISIBLE);
            settingsDegreesDecimalCheckmark.setVisibility(View.GONE);
            settingsMinutesDecimalCheckmark.setVisibility(View.GONE);
            sharedPrefs.edit().putInt(COORDINATES_MODE, COORDINATES_MODE_DEGREES_MINUTES_SECONDS).apply();
        });

        settingsDegreesDecimal.setOnClickListener(v -> {
            settingsDegreesMinutesSecondsCheckmark.setVisibility(View.GONE);
            settingsDegreesDecimalCheckmark.setVisibility(View.VISIBLE);
            settingsMinutesDecimalCheckmark.setVisibility(View.GONE);
            sharedPrefs.edit().putInt(COORDINATES_MODE, COORDINATES_MODE_DEGREES_DECIMAL).apply();
        });

        settingsMinutesDecimal.setOnClickListener(v -> {
            settingsDegreesMinutesSecondsCheckmark.setVisibility(View.GONE);
            settingsDegreesDecimalCheckmark.setVisibility(View.GONE);
            settingsMinutesDecimalCheckmark.setVisibility(View.VISIBLE);
            sharedPrefs.edit().putInt(COORDINATES_MODE, COORDINATES_MODE_MINUTES_DECIMAL).apply();
        });

        // The address goes in EXTRA_EMAIL as a one-element array, and the chooser title comes from
        // a string resource.
        settingsSupport.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            startActivity(Intent.createChooser(
                    intent, context.getString(R.string.settings_support_text)
            ));
        });

        settingsTellAFriend.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The format string receives the app's package name.
            intent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.tell_a_friend_message_text),
                    "com.belnevio.stampcamera"));
            startActivity(Intent.createChooser(intent, String.format("%s %s", context.getString(R.string.share_content_description),
                    context.getString(R.string.app_name))));
        });

        // Runs last, after sharedPrefs is assigned, so the checkmarks match the saved values
        // rather than the layout defaults.
        setUpSettings();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup view = (ViewGroup) getView();
        if (view != null) {
            view.removeAllViewsInLayout();
            onPause();
            View newView = onCreateView(LayoutInflater.from(context), view, null);
            view.addView(newView);
            onViewCreated(Objects.requireNonNull(newView), null);
            onResume();
        }
    }

    private void setUpSettings() {
        // An absent key reads as true north. Any stored value other than NORTH_MODE_TRUE shows
        // magnetic north.
        if (sharedPrefs.getInt(NORTH_MODE, NORTH_MODE_TRUE) == NORTH_MODE_TRUE) {
            settingsTrueNorthCheckmark.setVisibility(View.VISIBLE);
            settingsMagneticNorthCheckmark.setVisibility(View.GONE);
        } else {
            settingsTrueNorthCheckmark.setVisibility(View.GONE);
            settingsMagneticNorthCheckmark.setVisibility(View.VISIBLE);
        }

        // An absent key reads as metric. Any other stored value shows imperial.
        if (sharedPrefs.getInt(UNITS_MODE, UNITS_MODE_METRIC) == UNITS_MODE_METRIC) {
            settingsMetricCheckmark.setVisibility(View.VISIBLE);
            settingsImperialCheckmark.setVisibility(View.GONE);
        } else {
            settingsMetricCheckmark.setVisibility(View.GONE);
            settingsImperialCheckmark.setVisibility(View.VISIBLE);
        }

        // An absent key reads as degrees-minutes-seconds. Example: a stored 32 shows only the
        // degrees-decimal checkmark. An unknown value leaves the checkmarks as the layout inflated
        // them.
        switch (sharedPrefs.getInt(COORDINATES_MODE, COORDINATES_MODE_DEGREES_MINUTES_SECONDS)) {
            case COORDINATES_MODE_DEGREES_MINUTES_SECONDS:
                settingsDegreesMinutesSecondsCheckmark.setVisibility(View.VISIBLE);
                settingsDegreesDecimalCheckmark.setVisibility(View.GONE);
                settingsMinutesDecimalCheckmark.setVisibility(View.GONE);
                break;
            case COORDINATES_MODE_DEGREES_DECIMAL:
                settingsDegreesMinutesSecondsCheckmark.setVisibility(View.GONE);
                settingsDegreesDecimalCheckmark.setVisibility(View.VISIBLE);
                settingsMinutesDecimalCheckmark.setVisibility(View.GONE);
                break;
            case COORDINATES_MODE_MINUTES_DECIMAL:
                settingsDegreesMinutesSecondsCheckmark.setVisibility(View.GONE);
                settingsDegreesDecimalCheckmark.setVisibility(View.GONE);
                settingsMinutesDecimalCheckmark.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


}
