package com.facebook.ads.internal.dynamicloading;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Posted by c after a fallback ad's load: tells its listener that no ad can load.
 */
final class d implements Runnable {

    final AdListener a;

    final Ad b;

    d(AdListener listener, Ad ad) {
        a = listener;
        b = ad;
    }

    @Override
    public void run() {
        a.onError(b, new AdError(AdError.INTERNAL_ERROR_CODE, "Audience Network is in fallback mode: no ad can load"));
    }
}
