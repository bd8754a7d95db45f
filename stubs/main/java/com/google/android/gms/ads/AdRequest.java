// Stand-in for Google Mobile Ads (Play services ads): a request carries nothing to a server here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
