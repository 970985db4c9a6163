package app.data.core.listener;

/**
 * Hears what became of an interstitial that NetworkUtil.showInterstitial loaded or showed.
 */
public interface AdEventListener {
    /**
     * Called once an interstitial has loaded, so that a later showInterstitial call can show it.
     */
    void onAdLoaded();

    void onAdClosed();

    void onAdFailed();
}
