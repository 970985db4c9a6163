package com.allavik.app2222.Util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import app.data.core.listener.AdEventListener;

import com.allavik.app2222.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connectivity, the app API's address and token, and the ads that every screen shares.
 */
public class NetworkUtil {

    /**
     * getApiToken returns this fixed value, the same for every install.
     */
    private static final String API_TOKEN = "app2222-android";

    /**
     * The interstitial that is loading or loaded; a tap shows it only once it has loaded.
     */
    private static InterstitialAd interstitialAd;

    /**
     * The listener of the latest showInterstitial call, which hears what the ad does next.
     */
    private static AdEventListener adEventListener;

    /**
     * Returns false when no network is active and while one is still connecting.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getApiToken() {
        return API_TOKEN;
    }

    /**
     * Read from the base_url string resource, so the address changes without code edits.
     */
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.base_url);
    }

    /**
     * This only creates the connection object; nothing is sent until the caller connects or reads.
     * A malformed url throws MalformedURLException, which is an IOException.
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * Rounds to the nearest pixel, e.g. 8 dp at density 1.5 gives 12 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Puts a banner into the layout, which turns visible once an ad has loaded.
     */
    public static void addBannerAd(Activity activity, final LinearLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.add_mov_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
            }
        });
        // Loading starts before the view is attached. The layout turns visible only on a load, so
        // after a failure it keeps whatever visibility the caller set.
        adView.loadAd(new AdRequest.Builder().build());
        // Clearing first means repeated calls leave a single banner in the layout.
        layout.removeAllViews();
        layout.addView(adView);
    }

    /**
     * Shows the loaded interstitial and returns whether it showed, so that the listener's onAdClosed
     * goes on; without one it starts loading one for a later call and returns false.
     */
    public static boolean showInterstitial(Activity activity, AdEventListener listener) {
        // Replaced on every call, so the events of an ad loaded earlier reach the latest caller.
        adEventListener = listener;
        // A loaded ad is shown. Otherwise a new ad replaces any that is still loading.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            return interstitialAd.show();
        }
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.interstitial_placement_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reads the field at dismissal time, so the listener of the most recent call hears
                // it.
                adEventListener.onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.log("ads", ">>>interstitial: " + adError.getErrorMessage());
                adEventListener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adEventListener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
        // False means nothing showed, and the caller must go on by itself.
        return false;
    }
}
