package com.facebook.ads.internal.dynamicloading;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Runs on whatever thread or handler it is posted to and passes the stored error to the listener's
 * onInitialized, converted by DynamicLoaderFactory.
 */
final class a_2 implements Runnable {

    final AudienceNetworkAds.InitListener a;

    final Throwable b;

    a_2(AudienceNetworkAds.InitListener listener, Throwable error) {
        a = listener;
        b = error;
    }

    @Override
    public void run() {
        a.onInitialized(DynamicLoaderFactory.access$1700(b));
    }

}
