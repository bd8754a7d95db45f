/*
 * Sorts a runtime permission into one of four states and reports it through a single listener
 * callback on each call. On Android below M, or when the permission is already held, it reports
 * granted. Otherwise it uses the system rationale flag together with a per-permission boolean in a
 * private preferences file to tell a first request from an earlier denial or a denial the user has
 * asked to stop seeing.
 */
package com.belnevio.stampcamera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

class PermissionsHelper {

    /**
     * One boolean per permission name; a missing key means the permission has never been requested
     * through this helper.
     */
    private static final String SHARED_PREFS_PERMISSIONS = "permissions";

    static void checkPermission(Activity activity, String permission, PermissionAskListener listener) {
        SharedPreferences permStatus = activity.getSharedPreferences(SHARED_PREFS_PERMISSIONS, Context.MODE_PRIVATE);
        // Before M, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                // permission needed
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    listener.onPermissionPreviouslyDenied();
                } else {
                    // The default of true marks a first request. The key is then set to false so
                    // that the next denial with no rationale is reported as disabled.
                    if (permStatus.getBoolean(permission, true)) {
                        permStatus.edit().putBoolean(permission, false).apply();
                        listener.onNeedPermission();
                    } else {
                        listener.onPermissionDisabled();
                    }
                }
            } else {
                listener.onPermissionGranted();
            }
        } else {
            listener.onPermissionGranted();
        }
    }

    interface PermissionAskListener {
        /**
         * Callback to ask permission
         */
        void onNeedPermission();

        /**
         * Callback interface when permission is previously denied
         */
        void onPermissionPreviouslyDenied();

        /**
         * Callback interface when user checked Do not ask later
         */
        void onPermissionDisabled();

        /**
         * Callback interface when permission is granted
         */
        void onPermissionGranted();
    }

}
