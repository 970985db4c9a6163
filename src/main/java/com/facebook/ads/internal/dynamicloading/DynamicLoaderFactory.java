package com.facebook.ads.internal.dynamicloading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.internal.settings.MultithreadedBundleWrapper;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the SDK's public classes their DynamicLoader: the implementation in the SDK's
 * audience_network.dex asset when it loads, else DynamicLoaderFallback's loader, whose ads never
 * load.
 */
public class DynamicLoaderFactory {
    private static final String AUDIENCE_NETWORK_DEX = "audience_network.dex";
    private static final String DYNAMIC_LOADER_IMPL = "com.facebook.ads.internal.dynamicloading.DynamicLoaderImpl";

    private static DynamicLoader sDynamicLoader;

    /**
     * Why the implementation did not load; null while it loaded or was not tried yet.
     */
    private static Throwable sLoadError;

    /**
     * Synchronized so concurrent first calls build a single loader. A failure is cached as well,
     * so once the fallback is chosen the dex is never tried again in this process.
     */
    public static synchronized DynamicLoader makeLoader(Context context) {
        if (sDynamicLoader == null) {
            try {
                sDynamicLoader = doMakeLoader(context.getApplicationContext());
            } catch (Throwable t) {
                // Throwable, not just Exception, so class-loading errors and a failed cast also
                // end in the fallback rather than escaping to the caller.
                sLoadError = t;
                sDynamicLoader = DynamicLoaderFallback.makeFallbackLoader();
            }
        }
        return sDynamicLoader;
    }

    private static DynamicLoader doMakeLoader(Context context) throws Exception {
        // DexClassLoader needs a file path, not an asset stream, so the asset is copied out first.
        // Every attempt overwrites the earlier copy.
        File dex = new File(context.getCodeCacheDir(), AUDIENCE_NETWORK_DEX);
        InputStream in = context.getAssets().open(AUDIENCE_NETWORK_DEX);
        OutputStream out = new FileOutputStream(dex);
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream. The loop also stops on 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        ClassLoader loader = new DexClassLoader(dex.getPath(), context.getCodeCacheDir().getPath(), null,
                DynamicLoaderFactory.class.getClassLoader());
        return (DynamicLoader) loader.loadClass(DYNAMIC_LOADER_IMPL).newInstance();
    }

    /**
     * Initialises the loaded implementation; when only the fallback could be had, the listener
     * hears the failure on the main thread.
     */
    public static void initialize(Context context, MultithreadedBundleWrapper settings,
                                  AudienceNetworkAds.InitListener listener, boolean internal) {
        DynamicLoader loader = makeLoader(context);
        // sLoadError is non-null exactly when the fallback was chosen, so the fallback's API is
        // never initialised.
        if (sLoadError == null) {
            loader.createAudienceNetworkAdsApi().initialize(context, settings, listener);
        } else if (listener != null) {
            // Posted rather than called inline, so the listener always hears on the main thread,
            // after initialize has returned.
            new Handler(Looper.getMainLooper()).post(new InitErrorNotifier(listener, sLoadError));
        }
    }

    /**
     * Null until makeLoader has run once.
     */
    public static DynamicLoader getDynamicLoader() {
        return sDynamicLoader;
    }

    static AudienceNetworkAds.InitResult createErrorInitResult(Throwable error) {
        return new ErrorInitResult(error);
    }

    static String createErrorMessage(Throwable error) {
        return "Audience Network could not load its implementation: " + error;
    }
}
