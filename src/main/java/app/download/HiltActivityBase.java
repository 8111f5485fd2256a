/*
 * Base download activity that wires in Hilt. The constructor registers a context-available
 * callback. The activity component manager is created lazily, under double-checked locking on
 * componentLock. The default ViewModel factory is wrapped by Hilt's activity factory. onCreate
 * hands the view-model creation extras to the saved-state holder, and onDestroy clears that
 * holder.
 */
package app.download;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.telrilix.securebrowser.page.dl.DownloadListActivity;

import app.callback.ContextAvailableCallback;
import app.component.GeneratedComponentOwner;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import app.update.BaseDownloadActivity;

public abstract class HiltActivityBase extends BaseDownloadActivity implements GeneratedComponentOwner {
    /**
     * Volatile, so the double-checked creation below publishes a fully built manager to any thread
     * that reads it without the lock.
     */
    public volatile ActivityComponentManager activityComponentManager;
    public SavedStateHandleHolder extrasHolder;
    public boolean injected = false;
    public final Object componentLock = new Object();

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the superclass factory rather than replacing it.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public HiltActivityBase() {
        // Registering in the constructor makes the callback run when the context first becomes
        // available during creation. The cast requires the concrete subclass to be a
        // DownloadListActivity.
        addOnContextAvailableListener(new ContextAvailableCallback((DownloadListActivity) this, 7));
    }

    public final ActivityComponentManager getActivityComponentManager() {
        if (this.activityComponentManager == null) {
            synchronized (this.componentLock) {
                // This second check, made inside the lock, stops two threads that both saw null
                // from each creating a manager.
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.activityComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getActivityComponentManager().generatedComponent();
    }

    @Override // androidx.activity.ComponentActivity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is fetched only when the application is a component manager. Creation extras
        // are stored only when the holder is invalid.
        if (getApplication() instanceof GeneratedComponentOwner && (this.extrasHolder = getActivityComponentManager().getSavedStateHandleHolder()).isInvalid()) {
            this.extrasHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The holder is null when onCreate skipped it because the application is not a component
        // owner, so the check is needed.
        SavedStateHandleHolder activityRetainedExtrasHolder = this.extrasHolder;
        if (activityRetainedExtrasHolder != null) {
            activityRetainedExtrasHolder.clear();
        }
    }
}
