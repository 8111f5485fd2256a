/*
 * Wires Hilt into a toolbar fragment typed by a Binding. It wraps the host context once and lazily
 * builds a FragmentComponentManager. On the first attach, injectIfNeeded sets the callbacks field
 * on this instance, taking its value from the component's category callbacks provider. Both
 * onAttach overloads ensure the wrapper exists before injection runs.
 */
package app.settings;

import app.component.ComponentHolder;
import app.util.Checks;
import app.util.ContextFlags;
import app.viewmodel.ViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.base.FragmentComponentImpl;

public abstract
class HiltInjectedBindingFragment<T extends app.update.Binding> extends app.update.BaseToolbarFragment <T> implements ComponentHolder {

	//region Fields

	public android.content.ContextWrapper componentManager;

	/**
	 * Read once from ContextFlags.isReady alongside wrapper creation; governs whether getContext()
	 * returns the wrapper after the host context is gone.
	 */
	public boolean contextReady;

	/**
	 * Volatile so the double-checked creation in generatedComponent() publishes a fully
	 * constructed manager.
	 */
	public volatile dagger.hilt.android.internal.managers.FragmentComponentManager generatedComponentManager;

	public final Object lock = new Object();

	public boolean injected = false;

	//endregion


	// region Methods

	public final void ensureComponentManager() {

		if ( this.componentManager == null) {
			// The context captured here is kept for the fragment's lifetime; a later host change
			// does not replace the wrapper.
			this.componentManager = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.contextReady = ContextFlags.isReady(super.getContext());
		}
	}


	// Created lazily with double-checked locking.
	@Override
	public final Object generatedComponent()
	{
		if (this.generatedComponentManager == null) {
			synchronized (this.lock) {
				if (this.generatedComponentManager == null) {
					// Runs at most once per instance, inside the lock and only if no other thread
					// created the manager first.
					this.generatedComponentManager = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
				}
			}
		}
		return this.generatedComponentManager.generatedComponent();
	}


	@Override
	public final Context getContext() {
		// Without an attached context the wrapper is only handed out when the flag read in
		// ensureComponentManager() allows it.
		if (super.getContext() == null && !this.contextReady) {
			return null;
		}
		// Example: once attached, super.getContext() is non-null, so this returns the wrapper even
		// when contextReady is false.
		this.ensureComponentManager();
		return this.componentManager;
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return ViewModelFactories.forFragment(this, super.getDefaultViewModelProviderFactory());
	}

	/**
	 * Wraps the inflater's context in the fragment's context wrapper.
	 */
	@Override
	public final LayoutInflater onGetLayoutInflater (Bundle savedInstanceState)
	{
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Inflated views get a context wrapper bound to this fragment instead of the raw inflater
		// context.
		return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public final void onAttach (Activity activity) {
		super.onAttach(activity);
		// A repeat attach must resolve to the same activity as the existing wrapper; otherwise the
		// check fails before injection.
		Checks.checkState(this.componentManager == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(this.componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		this.ensureComponentManager();
		// The wrapper must exist before injection, because the component manager is built around
		// this fragment.
		this.injectIfNeeded();
	}

	@Override
	public final void onAttach (Context context) {
		super.onAttach(context);
		this.ensureComponentManager();
		this.injectIfNeeded();
	}

	// Injects the category callbacks once, on first attach.
	public final void injectIfNeeded () {
		if ( !this.injected) {

			this.injected = true;
			// Requires this to be a CategoryListFragment and the component to be a
			// FragmentComponentImpl; otherwise the casts throw ClassCastException. injected is
			// already true by then, so no retry follows.
			ViewBindingEntryPoint entryPoint = (ViewBindingEntryPoint)this.generatedComponent();

			((CategoryListFragment)this).callbacks =
							((FragmentComponentImpl) entryPoint)
									.appComponent
									.categoryCallbacksProvider
									.get();
		}
	}

	// endregion
}
