/*
 * Posted to the main looper by DynamicLoaderFactory.initialize when the implementation could not
 * load; run passes the listener an error result built from that load failure.
 */
package com.facebook.ads.internal.dynamicloading;

import com.facebook.ads.AudienceNetworkAds;

final class InitErrorNotifier implements Runnable {

    final AudienceNetworkAds.InitListener listener;

    final Throwable error;

    InitErrorNotifier(AudienceNetworkAds.InitListener listener, Throwable error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        listener.onInitialized(DynamicLoaderFactory.createErrorInitResult(error));
    }

}
