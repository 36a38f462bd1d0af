/* Stand-in for Google Mobile Ads' AdRequest (see MobileAds): a request for one banner. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
