package com.facebook.ads.internal.dynamicloading;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Posted by DynamicLoaderFallback after a fallback ad's load: tells its listener that no ad can
 * load.
 */
final class AdErrorNotifier implements Runnable {

    final AdListener adListener;

    final Ad ad;

    AdErrorNotifier(AdListener adListener, Ad ad) {
        this.adListener = adListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        // Always INTERNAL_ERROR_CODE. The ad may be null when reportError found no Ad recorded for
        // the proxy.
        adListener.onError(ad, new AdError(AdError.INTERNAL_ERROR_CODE, "Audience Network is in fallback mode: no ad can load"));
    }
}
