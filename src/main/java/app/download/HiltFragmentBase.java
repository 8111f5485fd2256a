package app.download;

import app.hilt.GeneratedComponentManager;
import app.lifecycle.HiltViewModelFactory;
import app.util.HiltContextChecks;
import app.util.Preconditions;
import app.update.LazyLoadFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Lazily builds the component and injects once per instance. getContext returns the cached wrapper
 * rather than the host context.
 */
public abstract class HiltFragmentBase extends LazyLoadFragment implements GeneratedComponentManager {
    public volatile dagger.hilt.android.internal.managers.h_2 componentManager;
    public boolean contextChecked;
    public dagger.hilt.android.internal.managers.k_2 contextWrapper;
    public boolean injected = false;
    public final Object componentLock = new Object();

    @Override // androidx.fragment.app.Fragment
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.createFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is created before inject runs. Both steps do nothing on a repeat attach.
        initContextWrapper();
        inject();
    }

    public final void initContextWrapper() {
        // The wrapper is built only once. Later attaches reuse it, which is why onAttach(Activity)
        // checks the new activity against it.
        if (this.contextWrapper == null) {
            this.contextWrapper = new dagger.hilt.android.internal.managers.k_2(super.getContext(), this);
            this.contextChecked = HiltContextChecks.isHiltContext(super.getContext());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps the inflater anew, unlike the context wrapper, which is cached.
        return inflater.cloneInContext(new dagger.hilt.android.internal.managers.k_2(inflater, this));
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // Returns null while detached unless the host context passed the Hilt check. When it
        // passed, the existing wrapper is still returned after detach.
        if (super.getContext() == null && !this.contextChecked) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public void inject() {
        if (!this.injected) {
            this.injected = true;
            // Nothing is injected; only the component is resolved and checked.
            FragmentComponent component = (FragmentComponent) generatedComponent();
            BaseListFragment fragment = (BaseListFragment) this;
            component.getClass();
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The volatile field makes the manager created under the lock
        // visible to other threads.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.h_2(this);
                }
            }
        }
        return this.componentManager.e();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dagger.hilt.android.internal.managers.k_2 fragmentContextWrapper = this.contextWrapper;
        // A wrapper left from an earlier attach must pass the check against this activity.
        // Otherwise checkState throws with this message.
        Preconditions.checkState(fragmentContextWrapper == null || dagger.hilt.android.internal.managers.h_2.b(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}
