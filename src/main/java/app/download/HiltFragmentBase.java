/*
 * Base fragment that wires in Hilt. On attach it wraps the context in a component-aware wrapper
 * once, then injects once. Layout inflaters are cloned onto a wrapper as well, so inflated views
 * see the fragment component. getContext hands out the wrapper instead of the raw context. The
 * component manager is created lazily under double-checked locking on componentLock.
 */
package app.download;

import app.component.GeneratedComponentOwner;
import app.util.Checks;
import app.update.LazyLoadFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltFragmentBase extends LazyLoadFragment implements GeneratedComponentOwner {
    /**
     * Volatile, so the lazy creation in generatedComponent publishes a fully built manager across
     * threads.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Holds Hilt's flag for whether the getContext fix is disabled. When it is true, getContext
     * keeps returning the wrapper even after the fragment's own context is gone.
     */
    public boolean contextChecked;
    public ContextWrapper contextWrapper;
    public boolean injected = false;
    public final Object componentLock = new Object();

    @Override // androidx.fragment.app.Fragment
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    public final void initContextWrapper() {
        // The wrapper is built only on the first attach and later attaches reuse it. This is why
        // onAttach(Activity) checks that the activity has not changed.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context that carries the fragment component, not only the activity.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // With no context, which is before attach or after detach with the fix enabled, this
        // returns null as a plain Fragment would, not the old wrapper.
        if (super.getContext() == null && !this.contextChecked) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public void inject() {
        // Both onAttach overloads call inject, so this flag makes the work run only once.
        if (!this.injected) {
            this.injected = true;
            // Nothing is injected; only the component is resolved and checked.
            FragmentComponent component = (FragmentComponent) generatedComponent();
            // These casts require the component to be a FragmentComponent and the concrete class
            // to be a BaseListFragment; otherwise a ClassCastException is thrown.
            BaseListFragment fragment = (BaseListFragment) this;
            component.getClass();
        }
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.contextWrapper;
        // This fails when the fragment is attached again to an activity other than the one its
        // existing wrapper was built from.
        Checks.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}
