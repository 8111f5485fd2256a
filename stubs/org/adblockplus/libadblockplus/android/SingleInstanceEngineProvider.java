// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus.android), not the SDK itself:
// written for this project. Makes the engine from the folder given to AdblockHelper.init and the
// stored settings, and tells the listeners on the main thread.
package org.adblockplus.libadblockplus.android;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.adblockplus.libadblockplus.FilterEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

/**
 * In this stub, release only forgets the engine once the hold count reaches zero, while the SDK's
 * provider disposes the engine and the native resources it holds at that point.
 */
public class SingleInstanceEngineProvider implements AdblockEngineProvider {

    private final File basePath;
    private final AdblockSettingsStorage storage;
    private final List<EngineCreatedListener> createdListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdblockEngine engine;
    private int holds;

    public SingleInstanceEngineProvider(String basePath, AdblockSettingsStorage storage) {
        this.basePath = new File(basePath);
        this.storage = storage;
    }

    @Override
    public boolean retain(boolean asynchronous) {
        synchronized (this) {
            holds++;
        }
        if (asynchronous) {
            Thread thread = new Thread(this::getEngine, "AdblockEngine-create");
            thread.setDaemon(true);
            thread.start();
        } else {
            getEngine();
        }
        return true;
    }

    @Override
    public boolean release() {
        synchronized (this) {
            if (holds > 0) {
                holds--;
            }
            if (holds == 0 && engine != null) {
                engine = null;
                return true;
            }
            return false;
        }
    }

    @Override
    public AdblockEngine getEngine() {
        AdblockEngine made;
        synchronized (this) {
            if (engine != null) {
                return engine;
            }
            made = new AdblockEngine(new FilterEngine(basePath, null));
            AdblockSettings settings = storage.load();
            if (settings != null) {
                made.setEnabled(settings.isAdblockEnabled());
                made.initAllowlistedDomains(settings.getAllowlistedDomains());
            }
            engine = made;
        }
        for (EngineCreatedListener listener : createdListeners) {
            mainHandler.post(() -> listener.onAdblockEngineCreated(made));
        }
        return made;
    }

    @Override
    public AdblockEngineProvider addEngineCreatedListener(EngineCreatedListener listener) {
        createdListeners.add(listener);
        return this;
    }
}
