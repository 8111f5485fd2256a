/*
 * Adds Hilt component plumbing to the browser home activity. An ActivityComponentManager is built
 * lazily on first use and shared by generatedComponent and onCreate. onCreate fetches the
 * saved-state handle holder, but only when the application itself is a ComponentHolder, and gives
 * it the default view-model creation extras if it reports invalid. onDestroy clears that holder.
 * The view-model factory wraps the inherited factory through Hilt's activity factory.
 */
package app.browser.home;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.telrilix.securebrowser.frostweb.BrowserActivity;

import app.component.ComponentHolder;
import compat.ContextListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class HiltBrowserActivity extends AbstractBrowserHome implements ComponentHolder {
    public SavedStateHandleHolder componentManager;
    /**
     * Volatile, so a thread that sees a non-null manager also sees it fully built.
     */
    public volatile ActivityComponentManager componentManagerCache;
    public final Object componentLock;
    public boolean injected;

    /**
     * The listener is registered in the constructor so it is in place before onCreate makes the
     * context available.
     */
    public HiltBrowserActivity() {
        this.componentLock = new Object();
        this.injected = false;
        addOnContextAvailableListener(new ContextListener((BrowserActivity) this, 1));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        Object lock;
        // Double-checked locking: the first check skips the lock once the manager exists, and the
        // check inside the lock stops two threads from each creating one.
        if (this.componentManagerCache == null) {
            lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManagerCache == null) {
                    this.componentManagerCache = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManagerCache;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof ComponentHolder) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            this.componentManager = holder;
            if (holder.isInvalid()) {
                this.componentManager.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = this.componentManager;
        // The holder stays null when the application is not a ComponentHolder, so the null check
        // is needed.
        if (holder != null) {
            holder.clear();
        }
    }
}
