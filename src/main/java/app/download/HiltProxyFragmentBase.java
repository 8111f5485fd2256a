/*
 * A Hilt layer over BaseListFragment for the second list fragment. It keeps its own wrapper, flag
 * and injection state, and its final overrides replace getContext, onAttach, the inflater and
 * inject. Attaching builds the context wrapper on first use and then injects once. Injection casts
 * the generated component to the fragment's generated injector and this to DownloadListFragment2.
 * getContext gives null with no underlying context unless the Hilt fix-disabled flag was true, and
 * gives the wrapper otherwise.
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

public abstract class HiltProxyFragmentBase extends BaseListFragment {
    public ContextWrapper contextWrapper3;
    public boolean contextChecked3;
    public boolean injected3 = false;

    public final void initContextWrapper3() {
        if (this.contextWrapper3 == null) {
            this.contextWrapper3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // This flag is captured only when the wrapper is first built.
            this.contextChecked3 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final Context getContext() {
        // Once detached, this returns null as Fragment normally does, except when the getContext
        // fix is disabled.
        if (super.getContext() == null && !this.contextChecked3) {
            return null;
        }
        initContextWrapper3();
        return this.contextWrapper3;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper3();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views resolve this fragment's component through the cloned context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Superclass calls to inject also reach this override, and injected3 keeps the body from
     * running more than once.
     */
    @Override
    public final void inject() {
        if (!this.injected3) {
            this.injected3 = true;
            // Nothing is injected; only the component is resolved and checked.
            DownloadListFragment2_GeneratedInjector injector = (DownloadListFragment2_GeneratedInjector) generatedComponent();
            // This requires the instance to be a DownloadListFragment2 and the component to
            // implement its generated injector.
            DownloadListFragment2 fragment = (DownloadListFragment2) this;
            injector.getClass();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.contextWrapper3;
        // If the retained wrapper belongs to a different activity than the one now attaching, the
        // state check throws.
        Checks.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper3();
        inject();
    }
}
