/*
 * Hosts the main, map and settings fragments in the content view, switches among them by tag, and
 * shows interstitial ads no more than once per minute. onCreate sets the static sharedPrefs, shows
 * the main fragment, starts loading an ad and registers for the local SHOW_AD broadcast. Both that
 * broadcast and every selectFragment call lead to a showInterstitial attempt. A shown ad is
 * dropped at once, and the next one is requested when it is dismissed. Back returns to the main
 * fragment from the others, and key events go to the main fragment first while it is current.
 */
package com.belnevio.stampcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the private preferences file named after the package, so it stays null
     * until an instance of this activity has been created.
     */
    public static SharedPreferences sharedPrefs;
    public static final String MAIN = "MAIN";
    public static final String MAP = "MAP";
    public static final String SETTINGS = "SETTINGS";

    /**
     * Holds one of MAIN, MAP or SETTINGS, and decides how back presses and key events are handled.
     */
    private String currentFragment = MAIN;
    private FragmentManager fragmentManager;
    /**
     * Refreshed by tag lookup on every selectFragment call; dispatchKeyEvent relies on it being
     * non-null while MAIN is current.
     */
    private MainFragment mainFragment;
    /**
     * Non-null only while a loaded ad is waiting; each content callback set in showInterstitial
     * clears it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Minimum gap in milliseconds between shown ads: 60000 ms is one minute, measured from
     * lastAdShown.
     */
    private static final long AD_INTERVAL = 60000;
    /**
     * Starts at 0, so the first ad may show as soon as one has finished loading.
     */
    private long lastAdShown;

    /**
     * Lets other screens, such as the gallery on back press, ask for an ad through a local
     * broadcast.
     */
    BroadcastReceiver showAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showInterstitial();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefs = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        fragmentManager = getSupportFragmentManager();

        // currentFragment starts as MAIN, so this adds the main fragment; its showInterstitial
        // call does nothing yet because no ad has loaded.
        selectFragment(currentFragment);

        loadAds();

        LocalBroadcastManager.getInstance(this).registerReceiver(showAdReceiver, new IntentFilter(NVApplication.SHOW_AD));
    }

    private void showInterstitial() {
        // Shows only when an activity is visible, an ad has finished loading and more than
        // AD_INTERVAL has passed since the last shown ad.
        if (NVApplication.isAnyActivityVisible() && mInterstitialAd != null && System.currentTimeMillis() - lastAdShown > AD_INTERVAL) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Loading the next ad starts only after the current one is closed.
                    mInterstitialAd = null;
                    loadAds();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    mInterstitialAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the reference prevents the same ad from being shown twice, and the
                    // timestamp starts the AD_INTERVAL wait.
                    mInterstitialAd = null;
                    lastAdShown = System.currentTimeMillis();
                }
            });

            mInterstitialAd.show(this);
        }
    }

    private void loadAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The result arrives later through this callback, so mInterstitialAd stays null until
        // onAdLoaded runs.
        InterstitialAd.load(this, getString(R.string.ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        // Retries every 5 seconds for as long as loading keeps failing and the
                        // activity lives.
                        new Handler().postDelayed(() -> {
                            if (!isDestroyed()) loadAds();
                        }, 5000);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(showAdReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // From map or settings, back returns to main instead of closing the activity.
        if (currentFragment.equals(MAIN)) {
            finish();
        } else {
            selectFragment(MAIN);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // While main is current, the fragment handles key events first; if it returns true,
        // default handling is skipped.
        if (currentFragment.equals(MAIN) && mainFragment.dispatchKeyEvent(keyEvent)) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Tries to show an ad first, then hides every other fragment that exists and shows or creates
     * the target. Fragments are found again by tag, so existing instances are reused rather than
     * added twice. Because hide and show do not change a fragment's lifecycle, onPause and
     * onResume are called directly.
     */
    public void selectFragment(String fragmentName) {
        showInterstitial();
        currentFragment = fragmentName;
        // Looked up on every call because earlier calls may have added fragments; a fragment never
        // added yet comes back as null.
        mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN);
        MapFragment mapFragment = (MapFragment) fragmentManager.findFragmentByTag(MAP);
        SettingsFragment settingsFragment = (SettingsFragment) fragmentManager.findFragmentByTag(SETTINGS);

        switch (fragmentName) {
            case MAIN:
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    // Kept across configuration changes, and found again by its MAIN tag
                    // afterwards.
                    mainFragment.setRetainInstance(true);
                    fragmentManager.beginTransaction()
                            .add(android.R.id.content, mainFragment, MAIN)
                            .commit();
                } else {
                    fragmentManager
                            .beginTransaction()
                            .show(mainFragment)
                            .commit();
                    // Called by hand because showing a hidden fragment does not resume it.
                    mainFragment.onResume();
                }
                if (mapFragment != null) {
                    fragmentManager.beginTransaction()
                            .hide(mapFragment)
                            .commit();
                    // Paired with the hide above so the hidden map fragment receives onPause.
                    mapFragment.onPause();
                }
                if (settingsFragment != null) {
                    fragmentManager.beginTransaction()
                            .hide(settingsFragment)
                            .commit();
                    settingsFragment.onPause();
                }
                break;
            case MAP:
                if (mainFragment != null) {
                    fragmentManager
                            .beginTransaction()
                            .hide(mainFragment)
                            .commit();
                    mainFragment.onPause();
                }
                if (mapFragment == null) {
                    mapFragment = new MapFragment();
                    mapFragment.setRetainInstance(true);
                    fragmentManager.beginTransaction()
                            .add(android.R.id.content, mapFragment, MAP)
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .show(mapFragment)
                            .commit();
                    mapFragment.onResume();
                }
                if (settingsFragment != null) {
                    fragmentManager.beginTransaction()
                            .hide(settingsFragment)
                            .commit();
                    settingsFragment.onPause();
                }
                break;
            case SETTINGS:
                if (mainFragment != null) {
                    fragmentManager
                            .beginTransaction()
                            .hide(mainFragment)
                            .commit();
                    mainFragment.onPause();
                }
                if (mapFragment != null) {
                    fragmentManager.beginTransaction()
                            .hide(mapFragment)
                            .commit();
                    mapFragment.onPause();
                }
                if (settingsFragment == null) {
                    settingsFragment = new SettingsFragment();
                    // Like the other two fragments, it is kept across configuration changes and
                    // found again by tag on later switches.
                    settingsFragment.setRetainInstance(true);
                    fragmentManager.beginTransaction()
                            .add(android.R.id.content, settingsFragment, SETTINGS)
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .show(settingsFragment)
                            .commit();
                    settingsFragment.onResume();
                }
                break;
        }
    }
}
