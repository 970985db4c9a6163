/*
 * Makes the ad container visible once a banner ad has loaded; until then the layout keeps the
 * visibility it already had.
 */
package com.allavik.app2222.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {

    final LinearLayout adLayout;

    AdVisibilityListener(ScheduleFragment2 fragment, LinearLayout layout) {
        this.adLayout = layout;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        this.adLayout.setVisibility(View.VISIBLE);
    }
}
