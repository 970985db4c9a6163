/*
 * Builds a DynamicLoader whose calls return Java dynamic proxies that load nothing and instead
 * report an error to the caller's AdListener. makeFallbackLoader first calls interface methods
 * with nulls on SimpleMethodCaptor proxies to get their Method objects, and sorts these into lists
 * by role. One InvocationHandler then serves the loader and every proxy it returns, matching each
 * call against those lists with equalsMethods. Creation calls fill adMap, buildLoadAdConfig links
 * config proxies to ad proxies, setAdListener and withAdListener fill sApiProxyToAdListenersMap,
 * and load calls go to reportError.
 */
package com.facebook.ads.internal.dynamicloading;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.internal.api.AdViewApi;
import com.facebook.ads.internal.api.InstreamVideoAdViewApi;
import com.facebook.ads.internal.api.InterstitialAdApi;
import com.facebook.ads.internal.api.NativeAdBaseApi;
import com.facebook.ads.internal.api.RewardedVideoAdApi;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class DynamicLoaderFallback {
    /**
     * Maps each ad API proxy to the AdListener last registered for it, through setAdListener or a
     * config's withAdListener. It is static, so every loader that makeFallbackLoader returns
     * shares it, and its weak keys let an entry go once its proxy is no longer referenced.
     */
    private static final WeakHashMap<Object, AdListener> sApiProxyToAdListenersMap = new WeakHashMap<>();

    /**
     * Each call below passes nulls only so the recording proxy can capture which Method was
     * invoked. No real work happens, and the call order must stay paired with the list each
     * helper.getLastMethod() result is added to.
     */
    @SuppressLint({"Parameter Not Nullable", "CatchGeneralException"})
    static DynamicLoader makeFallbackLoader() {
        // Each list holds the captured Methods for one role. The handler below reacts only to
        // calls that equalsMethods matches against an entry.
        final List<Method> loadAdCalls = new ArrayList<>();
        final List<Method> withAdListenerCalls = new ArrayList<>();
        final List<Method> setAdListenerCalls = new ArrayList<>();
        final List<Method> loadAdConfigCalls = new ArrayList<>();
        final List<Method> buildLoadAdConfigCalls = new ArrayList<>();
        final List<Method> adCreationCalls = new ArrayList<>();
        // Keyed by ad API proxy, or for native ads by the second creation argument. It gives the
        // Ad passed at creation so that reportError can hand it to the notifier.
        final Map<Object, Ad> adMap = new HashMap<>();
        // Maps a config proxy returned by buildLoadAdConfig to the ad proxy that built it, so a
        // listener set on the config, and the config's own loadAd, reach the right ad.
        final Map<Object, Object> configToAdProxyMap = new HashMap<>();
        final SimpleMethodCaptor helper = new SimpleMethodCaptor();
        // All mocks share one captor, so every call overwrites its last recorded Method. Each
        // getLastMethod must therefore come straight after the call it records.
        final DynamicLoader loader = helper.mock(DynamicLoader.class);
        loader.createInterstitialAd(null, null, null);
        adCreationCalls.add(helper.getLastMethod());
        loader.createRewardedVideoAd(null, null, null);
        adCreationCalls.add(helper.getLastMethod());
        loader.createInstreamVideoAdViewApi(null, null, null, null);
        adCreationCalls.add(helper.getLastMethod());
        loader.createAdViewApi(null, null, (AdSize) null, null, null);
        adCreationCalls.add(helper.getLastMethod());
        // Any exception from this call is swallowed so capture can go on. The next line still adds
        // whichever Method was recorded last.
        try {
            loader.createAdViewApi(null, null, (String) null, null, null);
        } catch (Exception e) {
        }
        adCreationCalls.add(helper.getLastMethod());
        loader.createNativeAdApi(null, null);
        // Native creation methods are kept out of adCreationCalls because the handler keys their
        // Ad by the second argument, not by the returned proxy.
        final Method nativeCreateAd = helper.getLastMethod();
        loader.createNativeBannerAdApi(null, null);
        final Method nativeBannerCreateAd = helper.getLastMethod();
        final NativeAdBaseApi nativeAdBaseApi = helper.mock(NativeAdBaseApi.class);
        nativeAdBaseApi.loadAd();
        loadAdCalls.add(helper.getLastMethod());
        // Load overloads that take a config go to loadAdConfigCalls. The handler treats them the
        // same as plain loads.
        nativeAdBaseApi.loadAd((NativeAdBase.NativeLoadAdConfig) null);
        loadAdConfigCalls.add(helper.getLastMethod());
        nativeAdBaseApi.loadAd((NativeAdBase.MediaCacheFlag) null);
        loadAdCalls.add(helper.getLastMethod());
        nativeAdBaseApi.loadAdFromBid(null);
        loadAdCalls.add(helper.getLastMethod());
        nativeAdBaseApi.loadAdFromBid(null, null);
        loadAdCalls.add(helper.getLastMethod());
        // buildLoadAdConfig calls are matched so that the config proxy they return can be linked
        // back to this ad proxy.
        nativeAdBaseApi.buildLoadAdConfig(null);
        buildLoadAdConfigCalls.add(helper.getLastMethod());
        // This form takes two arguments, but the handler stores only the first as the listener, as
        // it does for the one-argument forms.
        nativeAdBaseApi.setAdListener(null, null);
        setAdListenerCalls.add(helper.getLastMethod());
        final InterstitialAdApi interstitialAdApi =
                helper.mock(InterstitialAdApi.class);
        interstitialAdApi.loadAd();
        loadAdCalls.add(helper.getLastMethod());
        interstitialAdApi.loadAd((EnumSet) null);
        loadAdCalls.add(helper.getLastMethod());
        interstitialAdApi.loadAd((InterstitialAd.InterstitialLoadAdConfig) null);
        loadAdConfigCalls.add(helper.getLastMethod());
        interstitialAdApi.loadAdFromBid(null, null);
        loadAdCalls.add(helper.getLastMethod());
        interstitialAdApi.setAdListener(null);
        setAdListenerCalls.add(helper.getLastMethod());
        interstitialAdApi.buildLoadAdConfig();
        buildLoadAdConfigCalls.add(helper.getLastMethod());
        final RewardedVideoAdApi rewardedVideoAdApi = helper.mock(RewardedVideoAdApi.class);
        rewardedVideoAdApi.loadAd();
        loadAdCalls.add(helper.getLastMethod());
        // A bare null can only match the config overload here, so this call goes to
        // loadAdConfigCalls. loadAd(false) below is a plain load.
        rewardedVideoAdApi.loadAd(null);
        loadAdConfigCalls.add(helper.getLastMethod());
        rewardedVideoAdApi.loadAd(false);
        loadAdCalls.add(helper.getLastMethod());
        rewardedVideoAdApi.loadAdFromBid(null, false);
        loadAdCalls.add(helper.getLastMethod());
        rewardedVideoAdApi.setAdListener(null);
        setAdListenerCalls.add(helper.getLastMethod());
        rewardedVideoAdApi.buildLoadAdConfig();
        buildLoadAdConfigCalls.add(helper.getLastMethod());
        final InstreamVideoAdViewApi instreamVideoAdViewApi =
                helper.mock(InstreamVideoAdViewApi.class);
        instreamVideoAdViewApi.loadAd();
        loadAdCalls.add(helper.getLastMethod());
        instreamVideoAdViewApi.loadAd(null);
        loadAdConfigCalls.add(helper.getLastMethod());
        instreamVideoAdViewApi.loadAdFromBid(null);
        loadAdCalls.add(helper.getLastMethod());
        instreamVideoAdViewApi.setAdListener(null);
        setAdListenerCalls.add(helper.getLastMethod());
        instreamVideoAdViewApi.buildLoadAdConfig();
        buildLoadAdConfigCalls.add(helper.getLastMethod());
        final AdViewApi adViewApi = helper.mock(AdViewApi.class);
        adViewApi.loadAd();
        loadAdCalls.add(helper.getLastMethod());
        adViewApi.loadAd(null);
        loadAdConfigCalls.add(helper.getLastMethod());
        adViewApi.loadAdFromBid(null);
        loadAdCalls.add(helper.getLastMethod());
        adViewApi.setAdListener(null);
        setAdListenerCalls.add(helper.getLastMethod());
        adViewApi.buildLoadAdConfig();
        buildLoadAdConfigCalls.add(helper.getLastMethod());
        final AdView.AdViewLoadConfigBuilder adViewLoadConfigBuilder =
                helper.mock(AdView.AdViewLoadConfigBuilder.class);
        // withAdListener on each config builder is captured so that the handler can file the
        // listener under the ad proxy that built the config.
        adViewLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.getLastMethod());
        final NativeAdBase.NativeAdLoadConfigBuilder nativeAdLoadConfigBuilder =
                helper.mock(NativeAdBase.NativeAdLoadConfigBuilder.class);
        nativeAdLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.getLastMethod());
        final InterstitialAd.InterstitialAdLoadConfigBuilder
                interstitialAdLoadConfigBuilder =
                helper.mock(InterstitialAd.InterstitialAdLoadConfigBuilder.class);
        interstitialAdLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.getLastMethod());
        final RewardedVideoAd.RewardedVideoAdLoadConfigBuilder
                rewardedVideoAdLoadConfigBuilder =
                helper.mock(RewardedVideoAd.RewardedVideoAdLoadConfigBuilder.class);
        rewardedVideoAdLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.getLastMethod());
        final InstreamVideoAdView.InstreamVideoLoadConfigBuilder
                instreamVideoLoadConfigBuilder =
                helper.mock(InstreamVideoAdView.InstreamVideoLoadConfigBuilder.class);
        instreamVideoLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.getLastMethod());
        // Records the config builder's loadAd, which is resolved through configToAdProxyMap back to the owning ad
        // proxy.
        nativeAdLoadConfigBuilder.loadAd();
        final Method nativeAdLoadConfigBuilderLoadAd = helper.getLastMethod();

        // Matches calls on the returned proxies against the captured methods to track listeners and ads
        final InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(final Object proxy, Method method, final Object[] methodArgs) {
                // Primitive return types can't be proxied. Void calls run the matching below and
                // return null, and other primitives get their default value.
                if (method.getReturnType().isPrimitive()) {
                    if (method.getReturnType().equals(void.class)) {
                        // Registers the first argument as this proxy's listener. A later
                        // setAdListener replaces it.
                        for (Method setAdListenerMethod : setAdListenerCalls) {
                            if (equalsMethods(method, setAdListenerMethod)) {
                                sApiProxyToAdListenersMap.put(proxy, (AdListener) methodArgs[0]);
                                break;
                            }
                        }
                        // A load call reports the error at once. The loop breaks only after a
                        // listener was notified; with no listener, every entry is tried and
                        // nothing happens.
                        for (Method loadAdMethod : loadAdCalls) {
                            if (equalsMethods(method, loadAdMethod)) {
                                if (reportError(proxy, adMap)) {
                                    break;
                                }
                            }
                        }
                        for (Method loadAdMethod : loadAdConfigCalls) {
                            if (equalsMethods(method, loadAdMethod)) {
                                if (reportError(proxy, adMap)) {
                                    break;
                                }
                            }
                        }
                        // The config builder's loadAd first looks up its ad proxy. An unknown
                        // config yields null, which reportError ignores.
                        if (equalsMethods(method, nativeAdLoadConfigBuilderLoadAd)) {
                            reportError(configToAdProxyMap.get(proxy), adMap);
                        }
                        return null;
                    } else {
                        // A one-element array of the primitive type holds that type's default
                        // value. For an int method, Array.get returns Integer 0; for a boolean
                        // method, it returns false.
                        return Array.get(Array.newInstance(method.getReturnType(), 1), 0);
                    }
                }
                // String is a class, not an interface, so it can't be proxied, and an empty string
                // is returned instead.
                if (method.getReturnType().equals(String.class)) {
                    return "";
                }
                final Object retProxy;
                // A method that returns the proxy's own interface hands back the same proxy, so
                // the identity the maps are keyed by survives chained calls. Any other return type
                // gets a new proxy that shares this handler.
                if (method.getReturnType().equals(proxy.getClass().getInterfaces()[0])) {
                    retProxy = proxy;
                } else {
                    retProxy =
                            Proxy.newProxyInstance(
                                    DynamicLoaderFallback.class.getClassLoader(),
                                    new Class[]{method.getReturnType()},
                                    this);
                }
                for (Method withAdListenerMethod : withAdListenerCalls) {
                    if (equalsMethods(method, withAdListenerMethod)) {
                        // The listener is keyed by the ad proxy behind this config. If the config
                        // didn't come from buildLoadAdConfig, the key is null, which WeakHashMap
                        // accepts but reportError never looks up.
                        sApiProxyToAdListenersMap.put(configToAdProxyMap.get(proxy), (AdListener) methodArgs[0]);
                        break;
                    }
                }
                for (Method buildLoadAdConfigMethod : buildLoadAdConfigCalls) {
                    if (equalsMethods(method, buildLoadAdConfigMethod)) {
                        configToAdProxyMap.put(retProxy, proxy);
                    }
                }
                for (Method adCreationMethod : adCreationCalls) {
                    if (equalsMethods(method, adCreationMethod)) {
                        // Whichever argument is an Ad is recorded against the new ad proxy, so the
                        // error notifier later receives it.
                        for (Object methodArg : methodArgs) {
                            if (methodArg instanceof Ad) {
                                adMap.put(retProxy, (Ad) methodArg);
                            }
                        }
                    }
                }
                if (equalsMethods(method, nativeCreateAd)) {
                    // Native ads use the first argument as the Ad and the second as the key,
                    // instead of the returned proxy.
                    adMap.put(methodArgs[1], (Ad) methodArgs[0]);
                }
                if (equalsMethods(method, nativeBannerCreateAd)) {
                    adMap.put(methodArgs[1], (Ad) methodArgs[0]);
                }
                return retProxy;
            }
        };

        return (DynamicLoader) Proxy.newProxyInstance(
                DynamicLoaderFallback.class.getClassLoader(), new Class[]{DynamicLoader.class},
                invocationHandler);
    }

    /**
     * Looks up the listener and Ad for an ad proxy. If a listener exists, it posts an
     * AdErrorNotifier to the main looper 500 ms later; the Ad may be null. It returns true only
     * when a notification was posted, and that is what ends the handler's load loops.
     */
    static boolean reportError(final Object proxy, final Map<Object, Ad> adMap) {
        boolean notified = false;
        if (proxy != null) {
            final AdListener adListener = sApiProxyToAdListenersMap.get(proxy);
            final Ad ad = adMap.get(proxy);
            if (adListener != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new AdErrorNotifier(adListener, ad), 500);
                notified = true;
            }
        }
        return notified;
    }

   /**
    * Matches by declaring class, name and parameter types, ignoring return type. It returns false
    * when either side is null, such as getLastMethod before any call.
    */
   static boolean equalsMethods(Method first, Method second) {
        return first != null &&
                second != null &&
                first.getDeclaringClass().equals(second.getDeclaringClass()) &&
                first.getName().equals(second.getName()) &&
                Arrays.equals(first.getParameterTypes(), second.getParameterTypes());

    }

    /**
     * Helper class to record methods called on a proxy
     */
    private static class SimpleMethodCaptor {

        /**
         * Last Method seen by any captor proxy. It is null until the first recorded call.
         */
        private Method mLastInvokedMethod;

        private final InvocationHandler mInvocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // toString is not recorded, so a toString on a captor proxy between a call and
                // getLastMethod doesn't replace the captured Method.
                if (!"toString".equals(method.getName())) {
                    mLastInvokedMethod = method;
                }
                return null;
            }
        };

        /**
         * Returns a proxy whose calls only record the last invoked Method, which getLastMethod() then reads.
         */
        public <T> T mock(Class<T> klass) {
            return klass.cast(
                    Proxy.newProxyInstance(
                            DynamicLoaderFallback.class.getClassLoader(),
                            new Class[]{klass},
                            mInvocationHandler));
        }

        Method getLastMethod() {
            return mLastInvokedMethod;
        }

    }

}
