// Stand-in for Google Mobile Ads (Play services ads).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
