package com.facebook.ads.internal.dynamicloading;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Init result that always reports failure and builds its message from the stored error.
 */
final class b_2 implements AudienceNetworkAds.InitResult {

    final Throwable a;

    b_2(Throwable error) {
        a = error;
    }

    @Override
    public boolean isSuccess() {
        // Constant: this result type only ever represents a failed initialization.
        return false;
    }

    @Override
    public String getMessage() {
        return DynamicLoaderFactory.c(a);
    }

}
