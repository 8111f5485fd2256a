// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus.android.settings), not the SDK
// itself: written for this project. The one entry point: set up once with a folder, it holds the
// engine provider and the settings storage.
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.SingleInstanceEngineProvider;

public class AdblockHelper {

    public static final String PREFERENCE_NAME = "ADBLOCK";

    private static final AdblockHelper INSTANCE = new AdblockHelper();

    private volatile boolean init;
    private SingleInstanceEngineProvider provider;
    private AdblockSettingsStorage storage;

    public static AdblockHelper get() {
        return INSTANCE;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Sets the helper up: filter lists are kept under [basePath] and the settings in the
     * SharedPreferences named [preferenceName]. The engine is then made in the background, after
     * the caller has added its listeners.
     */
    public synchronized AdblockHelper init(Context context, String basePath, String preferenceName) {
        if (init) {
            return this;
        }
        storage = new SharedPrefsStorage(context.getApplicationContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE));
        provider = new SingleInstanceEngineProvider(basePath, storage);
        init = true;
        SingleInstanceEngineProvider made = provider;
        new Handler(Looper.getMainLooper()).post(() -> made.retain(true));
        return this;
    }

    public AdblockHelper addEngineCreatedListener(AdblockEngineProvider.EngineCreatedListener listener) {
        getProvider().addEngineCreatedListener(listener);
        return this;
    }

    public AdblockEngineProvider getProvider() {
        if (!init) {
            throw new IllegalStateException("AdblockHelper is not initialized");
        }
        return provider;
    }

    public AdblockSettingsStorage getStorage() {
        if (!init) {
            throw new IllegalStateException("AdblockHelper is not initialized");
        }
        return storage;
    }
}
