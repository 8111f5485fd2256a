package app.download;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.telrilix.securebrowser.page.dl.DownloadListActivity;

import app.callback.ContextAvailableCallback;
import app.hilt.GeneratedComponentManager;
import app.lifecycle.HiltViewModelFactory;
import app.update.BaseDownloadActivity;

public abstract class HiltActivityBase extends BaseDownloadActivity implements GeneratedComponentManager {
    public volatile dagger.hilt.android.internal.managers.b_2 activityComponentManager;
    public dagger.hilt.android.internal.managers.j extrasHolder;
    public boolean injected = false;
    public final Object componentLock = new Object();

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.createActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public HiltActivityBase() {
        // The listener is registered in the constructor so that it is in place before the context
        // becomes available during creation.
        addOnContextAvailableListener(new ContextAvailableCallback((DownloadListActivity) this, 7));
    }

    /**
     * Double-checked locking on componentLock. The volatile field makes the lazily created manager
     * visible to other threads.
     */
    public final dagger.hilt.android.internal.managers.b_2 getActivityComponentManager() {
        if (this.activityComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = new dagger.hilt.android.internal.managers.b_2(this);
                }
            }
        }
        return this.activityComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getActivityComponentManager().e();
    }

    @Override // androidx.activity.ComponentActivity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is fetched only when the application is a component manager. Creation extras
        // are stored only when a() returns true.
        if (getApplication() instanceof GeneratedComponentManager && (this.extrasHolder = getActivityComponentManager().b()).a()) {
            this.extrasHolder.a = getDefaultViewModelCreationExtras();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dagger.hilt.android.internal.managers.j activityRetainedExtrasHolder = this.extrasHolder;
        // The holder stays null when onCreate skipped it. Clearing on destroy drops the stored
        // creation extras.
        if (activityRetainedExtrasHolder != null) {
            activityRetainedExtrasHolder.a = null;
        }
    }
}
