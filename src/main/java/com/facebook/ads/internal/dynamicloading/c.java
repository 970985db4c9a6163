package com.facebook.ads.internal.dynamicloading;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.facebook.ads.internal.api.AdViewParentApi;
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

/**
 * Builds a DynamicLoader whose every object is a proxy. It first records the Method objects of the
 * ad API, then uses them to recognise later calls, remember listeners and ads, and notify
 * listeners.
 */
class c {
    /**
     * Maps each ad or config proxy to its listener. Weak keys let entries disappear once a proxy
     * is no longer referenced.
     */
    private static final WeakHashMap<Object, AdListener> a = new WeakHashMap<>();

    /**
     * Each call below passes nulls only so the recording proxy can capture which Method was
     * invoked. No real work happens, and the call order must stay paired with the list each
     * helper.a() result is added to.
     */
    @SuppressLint({"Parameter Not Nullable", "CatchGeneralException"})
    static DynamicLoader b() {
        final List<Method> nativeLoadAdCalls = new ArrayList<>();
        final List<Method> withAdListenerCalls = new ArrayList<>();
        final List<Method> nativeSetAdListenerCalls = new ArrayList<>();
        final List<Method> loadAdConfigCalls = new ArrayList<>();
        final List<Method> buildLoadAdConfigCalls = new ArrayList<>();
        final List<Method> adCreationCalls = new ArrayList<>();
        // Maps ad proxies, and the native view objects passed in, to the public Ad given at
        // creation.
        final Map<Object, Ad> adMap = new HashMap<>();
        // Maps a built config proxy back to the ad proxy that built it.
        final Map<Object, Object> map = new HashMap<>();
        final b_2 helper = new b_2();
        final DynamicLoader loader = helper.a(DynamicLoader.class);
        loader.createInterstitialAd(null, null, null);
        adCreationCalls.add(helper.a());
        loader.createRewardedVideoAd(null, null, null);
        adCreationCalls.add(helper.a());
        loader.createInstreamVideoAdViewApi(null, null, null, null);
        adCreationCalls.add(helper.a());
        loader.createAdViewApi((Context) null, (String) null, (AdSize) null, (AdViewParentApi) null, (AdView) null);
        adCreationCalls.add(helper.a());
        // This overload is wrapped in try, unlike the others. The list add after it still runs and
        // records whatever method was captured last.
        try {
            loader.createAdViewApi((Context) null, (String) null, (String) null, (AdViewParentApi) null, (AdView) null);
        } catch (Exception e) {
        }
        adCreationCalls.add(helper.a());
        loader.createNativeAdApi(null, null);
        // Native and native-banner creation are kept apart because their Ad and key are read from
        // fixed argument positions, not by type.
        final Method nativeCreateAd = helper.a();
        loader.createNativeBannerAdApi(null, null);
        final Method nativeBannerCreateAd = helper.a();
        final NativeAdBaseApi nativeAdBaseApi = helper.a(NativeAdBaseApi.class);
        nativeAdBaseApi.loadAd();
        nativeLoadAdCalls.add(helper.a());
        nativeAdBaseApi.loadAd((NativeAdBase.NativeLoadAdConfig) null);
        loadAdConfigCalls.add(helper.a());
        nativeAdBaseApi.loadAd((NativeAdBase.MediaCacheFlag) null);
        nativeLoadAdCalls.add(helper.a());
        nativeAdBaseApi.loadAdFromBid(null);
        nativeLoadAdCalls.add(helper.a());
        nativeAdBaseApi.loadAdFromBid(null, null);
        nativeLoadAdCalls.add(helper.a());
        nativeAdBaseApi.buildLoadAdConfig(null);
        buildLoadAdConfigCalls.add(helper.a());
        nativeAdBaseApi.setAdListener(null, null);
        nativeSetAdListenerCalls.add(helper.a());
        final InterstitialAdApi interstitialAdApi =
                helper.a(InterstitialAdApi.class);
        interstitialAdApi.loadAd();
        nativeLoadAdCalls.add(helper.a());
        interstitialAdApi.loadAd((EnumSet) null);
        nativeLoadAdCalls.add(helper.a());
        interstitialAdApi.loadAd((InterstitialAd.InterstitialLoadAdConfig) null);
        loadAdConfigCalls.add(helper.a());
        interstitialAdApi.loadAdFromBid(null, null);
        nativeLoadAdCalls.add(helper.a());
        interstitialAdApi.setAdListener(null);
        nativeSetAdListenerCalls.add(helper.a());
        interstitialAdApi.buildLoadAdConfig();
        buildLoadAdConfigCalls.add(helper.a());
        final RewardedVideoAdApi rewardedVideoAdApi = helper.a(RewardedVideoAdApi.class);
        rewardedVideoAdApi.loadAd();
        nativeLoadAdCalls.add(helper.a());
        rewardedVideoAdApi.loadAd(null);
        loadAdConfigCalls.add(helper.a());
        rewardedVideoAdApi.loadAd(false);
        nativeLoadAdCalls.add(helper.a());
        rewardedVideoAdApi.loadAdFromBid(null, false);
        nativeLoadAdCalls.add(helper.a());
        rewardedVideoAdApi.setAdListener(null);
        nativeSetAdListenerCalls.add(helper.a());
        rewardedVideoAdApi.buildLoadAdConfig();
        buildLoadAdConfigCalls.add(helper.a());
        final InstreamVideoAdViewApi instreamVideoAdViewApi =
                helper.a(InstreamVideoAdViewApi.class);
        instreamVideoAdViewApi.loadAd();
        nativeLoadAdCalls.add(helper.a());
        instreamVideoAdViewApi.loadAd(null);
        loadAdConfigCalls.add(helper.a());
        instreamVideoAdViewApi.loadAdFromBid(null);
        nativeLoadAdCalls.add(helper.a());
        instreamVideoAdViewApi.setAdListener(null);
        nativeSetAdListenerCalls.add(helper.a());
        instreamVideoAdViewApi.buildLoadAdConfig();
        buildLoadAdConfigCalls.add(helper.a());
        final AdViewApi adViewApi = helper.a(AdViewApi.class);
        adViewApi.loadAd();
        nativeLoadAdCalls.add(helper.a());
        adViewApi.loadAd(null);
        loadAdConfigCalls.add(helper.a());
        adViewApi.loadAdFromBid(null);
        nativeLoadAdCalls.add(helper.a());
        adViewApi.setAdListener(null);
        nativeSetAdListenerCalls.add(helper.a());
        adViewApi.buildLoadAdConfig();
        buildLoadAdConfigCalls.add(helper.a());
        final AdView.AdViewLoadConfigBuilder adViewLoadConfigBuilder =
                helper.a(AdView.AdViewLoadConfigBuilder.class);
        adViewLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.a());
        final NativeAdBase.NativeAdLoadConfigBuilder nativeAdLoadConfigBuilder =
                helper.a(NativeAdBase.NativeAdLoadConfigBuilder.class);
        nativeAdLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.a());
        final InterstitialAd.InterstitialAdLoadConfigBuilder
                interstitialAdLoadConfigBuilder =
                helper.a(InterstitialAd.InterstitialAdLoadConfigBuilder.class);
        interstitialAdLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.a());
        final RewardedVideoAd.RewardedVideoAdLoadConfigBuilder
                rewardedVideoAdLoadConfigBuilder =
                helper.a(RewardedVideoAd.RewardedVideoAdLoadConfigBuilder.class);
        rewardedVideoAdLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.a());
        final InstreamVideoAdView.InstreamVideoLoadConfigBuilder
                instreamVideoLoadConfigBuilder =
                helper.a(InstreamVideoAdView.InstreamVideoLoadConfigBuilder.class);
        instreamVideoLoadConfigBuilder.withAdListener(null);
        withAdListenerCalls.add(helper.a());
        // Records the config builder's loadAd, which is resolved through map back to the owning ad
        // proxy.
        nativeAdLoadConfigBuilder.loadAd();
        final Method nativeAdLoadConfigBuilderLoadAd = helper.a();

        // Matches calls on the returned proxies against the captured methods to track listeners and ads
        final InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(final Object proxy, Method method, final Object[] methodArgs) {
                // Primitive returns give the type's default value. For example, int gives 0 by
                // reading element 0 of a new one-element array.
                if (method.getReturnType().isPrimitive()) {
                    if (method.getReturnType().equals(void.class)) {
                        // Only the first matching set-listener method stores the listener, and it
                        // always takes argument 0.
                        for (Method setAdListenerMethod : nativeSetAdListenerCalls) {
                            if (c.access$1800(method, setAdListenerMethod)) {
                                a.put(proxy, (AdListener) methodArgs[0]);
                                break;
                            }
                        }
                        for (Method loadAdMethod : nativeLoadAdCalls) {
                            if (c.access$1800(method, loadAdMethod)) {
                                // Stops at the first load method that actually posted a
                                // notification. A proxy with no listener tries every match and
                                // posts nothing.
                                if (access$1700(proxy, adMap)) {
                                    break;
                                }
                            }
                        }
                        for (Method loadAdMethod : loadAdConfigCalls) {
                            if (c.access$1800(method, loadAdMethod)) {
                                if (access$1700(proxy, adMap)) {
                                    break;
                                }
                            }
                        }
                        if (c.access$1800(method, nativeAdLoadConfigBuilderLoadAd)) {
                            // The config proxy is mapped to its ad proxy. If there is no entry,
                            // get returns null and nothing is posted.
                            access$1700(map.get(proxy), adMap);
                        }
                        return null;
                    } else {
                        return Array.get(Array.newInstance(method.getReturnType(), 1), 0);
                    }
                }
                if (method.getReturnType().equals(String.class)) {
                    return "";
                }
                final Object retProxy;
                // Fluent methods returning the proxy's own interface return the same proxy, so
                // builder chains keep one identity for the listener and ad maps.
                if (method.getReturnType().equals(proxy.getClass().getInterfaces()[0])) {
                    retProxy = proxy;
                } else {
                    retProxy =
                            Proxy.newProxyInstance(
                                    c.class.getClassLoader(),
                                    new Class[]{method.getReturnType()},
                                    this);
                }
                for (Method withAdListenerMethod : withAdListenerCalls) {
                    if (c.access$1800(method, withAdListenerMethod)) {
                        // withAdListener is called on a config builder, so the listener is stored
                        // under the ad proxy that built it.
                        a.put(map.get(proxy), (AdListener) methodArgs[0]);
                        break;
                    }
                }
                for (Method buildLoadAdConfigMethod : buildLoadAdConfigCalls) {
                    if (c.access$1800(method, buildLoadAdConfigMethod)) {
                        map.put(retProxy, proxy);
                    }
                }
                for (Method adCreationMethod : adCreationCalls) {
                    if (c.access$1800(method, adCreationMethod)) {
                        // If several arguments are Ads, the last one wins.
                        for (Object methodArg : methodArgs) {
                            if (methodArg instanceof Ad) {
                                adMap.put(retProxy, (Ad) methodArg);
                            }
                        }
                    }
                }
                if (c.access$1800(method, nativeCreateAd)) {
                    // Argument 1 is the key and argument 0 is the Ad. This relies on the native
                    // creation signatures keeping that order.
                    adMap.put(methodArgs[1], (Ad) methodArgs[0]);
                }
                if (c.access$1800(method, nativeBannerCreateAd)) {
                    adMap.put(methodArgs[1], (Ad) methodArgs[0]);
                }
                return retProxy;
            }
        };

        return (DynamicLoader) Proxy.newProxyInstance(
                c.class.getClassLoader(), new Class[]{DynamicLoader.class},
                invocationHandler);
    }

    /**
     * Returns true only when a listener is registered for the proxy. The ad may be null. The
     * notification is posted to the main looper 500 ms later, never run inline.
     */
    static boolean access$1700(final Object proxy, final Map<Object, Ad> adMap) {
        boolean notified = false;
        if (proxy != null) {
            final AdListener adListener = a.get(proxy);
            final Ad ad = adMap.get(proxy);
            if (adListener != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new d(adListener, ad), 500);
                notified = true;
            }
        }
        return notified;
    }

   /**
    * Compares by declaring class, name and parameter types, because Method objects from different
    * proxy calls are distinct instances.
    */
   static boolean access$1800(Method first, Method second) {
        return first != null &&
                second != null &&
                first.getDeclaringClass().equals(second.getDeclaringClass()) &&
                first.getName().equals(second.getName()) &&
                Arrays.equals(first.getParameterTypes(), second.getParameterTypes());

    }

    /**
     * Helper class to record methods called on a proxy
     */
    private static class b_2 {

        private Method a;

        private final InvocationHandler b = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // toString is skipped so that printing a recording proxy does not overwrite the
                // captured method.
                if (!"toString".equals(method.getName())) {
                    b_2.this.a = method;
                }
                // Returns null for every call, so recorded calls with primitive returns would
                // throw on unboxing, and returned objects are null.
                return null;
            }
        };

        /**
         * Returns a proxy whose calls only record the last invoked Method, which a() then reads.
         */
        public <T> T a(Class<T> klass) {
            return klass.cast(
                    Proxy.newProxyInstance(
                            c.class.getClassLoader(),
                            new Class[]{klass},
                            b));
        }

        Method a() {
            return a;
        }

    }

}
