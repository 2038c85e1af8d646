// Stand-in for the Google Mobile Ads AdListener: callbacks that the stand-in ads never call.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
