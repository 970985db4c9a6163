/*
 * Banner visibility is driven by calling the AdView's own listener directly, so no network ad is
 * needed. The interstitial and the raw InterstitialAd run against Audience Network in fallback
 * mode, where the only outcome is an error, and the tests step the main looper's clock to pin when
 * that error arrives.
 */
package com.allavik.app2222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import app.data.core.listener.AdEventListener;

import com.allavik.app2222.Util.NetworkUtil;
import com.allavik.app2222.activity.TournamentDetailsActivity;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The AdMob banners and the Audience Network interstitial, which here can only fail.
 */
public class AdsTest extends AppTestBase {

    @Test
    public void aBannerContainerTurnsVisibleWhenItsAdLoads() throws Exception {
        // Series 101 exists in the stub data, so the activity builds both containers.
        TournamentDetailsActivity activity = start(TournamentDetailsActivity.class, "series_id", "101");
        for (int container : new int[]{R.id.teams_container, R.id.points_container}) {
            LinearLayout layout = (LinearLayout) activity.findViewById(container).findViewById(R.id.layout_addview);
            // Each banner layout stays hidden until its ad reports a load.
            assertEquals(View.GONE, layout.getVisibility());
            ((AdView) layout.getChildAt(0)).getAdListener().onAdLoaded();
            assertEquals(View.VISIBLE, layout.getVisibility());
        }
    }

    @Test
    public void anInterstitialThatCannotLoadTellsOnAdFailedAfterHalfASecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] failures = {0};
        // showInterstitial returns whether an ad was shown; with nothing loadable it must return
        // false.
        boolean shown = NetworkUtil.showInterstitial(activity, new AdEventListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailed() {
                failures[0]++;
            }
        });
        assertFalse(shown);
        // 499 ms of looper time is not enough for the failure to arrive; one more millisecond, 500
        // in all, delivers it exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, failures[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, failures[0]);
    }

    @Test
    public void aFallbackAdWithoutAListenerPostsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new InterstitialAd(activity, "placement").loadAd();
        // A zero next-task time means nothing is scheduled on the main looper, so with no listener
        // set no error is posted.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
