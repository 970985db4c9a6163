package com.allavik.app2222.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Makes the points table banner container visible once an ad loads.
 */
class PointTableAdListener extends AdListener {
    private final LinearLayout layout_addview;

    /**
     * The fragment argument is not stored; only the container is kept.
     */
    PointTableAdListener(PointTableFragment pointTableFragment, LinearLayout layout_addview) {

        // Only the container is needed to reveal the banner.
        this.layout_addview = layout_addview;
    }

    @Override
    public void onAdLoaded() {
        // The container keeps its visibility until an ad loads, so a failed load leaves it hidden.
        super.onAdLoaded();
        layout_addview.setVisibility(View.VISIBLE);
    }
}
