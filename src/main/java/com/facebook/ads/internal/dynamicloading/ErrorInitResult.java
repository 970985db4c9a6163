/*
 * Reports a failed initialization as an AudienceNetworkAds.InitResult. isSuccess is always false,
 * and DynamicLoaderFactory.createErrorMessage builds the message from the stored Throwable.
 */
package com.facebook.ads.internal.dynamicloading;

import com.facebook.ads.AudienceNetworkAds;

final class ErrorInitResult implements AudienceNetworkAds.InitResult {

    final Throwable error;

    ErrorInitResult(Throwable error) {
        this.error = error;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public String getMessage() {
        return DynamicLoaderFactory.createErrorMessage(error);
    }

}
