package app.browser.home;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.telrilix.securebrowser.frostweb.BrowserActivity;

import compat.ContextListener;
import component.ComponentHolder;
import viewmodel.ViewModelFactories;

public abstract class HiltBrowserActivity extends AbstractBrowserHome implements ComponentHolder {
    public dagger.hilt.android.internal.managers.j componentManager;
    /**
     * Together with the null checks under componentLock, volatile ensures that concurrent callers
     * build the cache at most once and see it fully built.
     */
    public volatile dagger.hilt.android.internal.managers.b_2 componentManagerCache;
    public final Object componentLock;
    public boolean injected;

    public HiltBrowserActivity() {
        this.componentLock = new Object();
        this.injected = false;
        // Registered in the constructor so that it is attached before the context becomes
        // available.
        addContextListener(new ContextListener((BrowserActivity) this, 1));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().e();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final dagger.hilt.android.internal.managers.b_2 getComponentManager() {
        Object lock;
        if (this.componentManagerCache == null) {
            lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManagerCache == null) {
                    this.componentManagerCache = new dagger.hilt.android.internal.managers.b_2(this);
                }
            }
        }
        return this.componentManagerCache;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when the Application is itself a ComponentHolder. Otherwise componentManager
        // stays null, and onDestroy allows for that.
        if (getApplication() instanceof ComponentHolder) {
            dagger.hilt.android.internal.managers.j holder = getComponentManager().b();
            this.componentManager = holder;
            if (holder.a()) {
                this.componentManager.a = getDefaultViewModelCreationExtras();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dagger.hilt.android.internal.managers.j holder = this.componentManager;
        if (holder != null) {
            // Clears the value that onCreate set from this activity's creation extras, so the
            // holder does not keep it after destroy.
            holder.a = null;
        }
    }
}
