// Stand-in for Google Mobile Ads (Play services ads): there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, whereas the library starts the ads SDK.
     */
    public static void initialize(Context context) {
    }
}
