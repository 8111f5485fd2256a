package app.download;

import app.util.HiltContextChecks;
import app.util.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Keeps its own wrapper and flags, separate from those of the superclass. getContext, both
 * onAttach overrides and inject use only these.
 */
public abstract class HiltPageFragmentBase extends BaseListFragment {
    public dagger.hilt.android.internal.managers.k_2 contextWrapper2;
    public boolean contextChecked2;
    public boolean injected2 = false;

    public final void initContextWrapper2() {
        if (this.contextWrapper2 == null) {
            this.contextWrapper2 = new dagger.hilt.android.internal.managers.k_2(super.getContext(), this);
            this.contextChecked2 = HiltContextChecks.isHiltContext(super.getContext());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final Context getContext() {
        // Returns null while detached unless the host context passed the Hilt check. Otherwise the
        // first wrapper is kept and returned.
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
        // The wrapper is set up before inject. The injected2 flag makes repeat attaches resolve
        // the component only once.
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps the inflater afresh. Only the context wrapper is cached.
        return inflater.cloneInContext(new dagger.hilt.android.internal.managers.k_2(inflater, this));
    }

    @Override
    public final void inject() {
        if (!this.injected2) {
            this.injected2 = true;
            // Nothing is injected; only the component is resolved and checked.
            ComponentEntryPoint entryPoint = (ComponentEntryPoint) generatedComponent();
            DownloadListFragment fragment = (DownloadListFragment) this;
            entryPoint.getClass();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        dagger.hilt.android.internal.managers.k_2 fragmentContextWrapper = this.contextWrapper2;
        // A wrapper from an earlier attach must pass the check against this activity, or
        // checkState throws with this message.
        Preconditions.checkState(fragmentContextWrapper == null || dagger.hilt.android.internal.managers.h_2.b(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper2();
        inject();
    }
}
