/*
 * A Hilt layer over BaseListFragment with its own wrapper, flag and injection state. Its final
 * overrides take over getContext, both onAttach methods, the layout inflater and inject. On attach
 * it builds the context wrapper once and then injects once. Injection casts the generated
 * component to ComponentEntryPoint and this to DownloadListFragment. getContext returns null while
 * the fragment has no context, unless Hilt's flag disabling the getContext fix was read as true.
 * Otherwise it returns the wrapper.
 */
package app.download;

import app.util.Checks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltPageFragmentBase extends BaseListFragment {
    public ContextWrapper contextWrapper2;
    public boolean contextChecked2;
    public boolean injected2 = false;

    public final void initContextWrapper2() {
        if (this.contextWrapper2 == null) {
            this.contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read once, together with wrapper creation, and is not refreshed on later
            // attaches.
            this.contextChecked2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final Context getContext() {
        // The null path matches plain Fragment behaviour when the fragment is detached, unless the
        // fix is disabled.
        if (super.getContext() == null && !this.contextChecked2) {
            return null;
        }
        initContextWrapper2();
        return this.contextWrapper2;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper2();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone gives inflated views this fragment's component instead of the activity's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Because of virtual dispatch, any call to inject, including one from a superclass, lands
     * here. The injected2 flag turns repeat calls into no-ops.
     */
    @Override
    public final void inject() {
        if (!this.injected2) {
            this.injected2 = true;
            // Nothing is injected; only the component is resolved and checked.
            ComponentEntryPoint entryPoint = (ComponentEntryPoint) generatedComponent();
            // This requires the concrete class to be a DownloadListFragment and the component to
            // implement ComponentEntryPoint.
            DownloadListFragment fragment = (DownloadListFragment) this;
            entryPoint.getClass();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.contextWrapper2;
        // A fragment reattached to a different activity from the one behind its wrapper fails
        // here.
        Checks.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper2();
        inject();
    }
}
