package app.hilt.fragments;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

/**
 * Has no component of its own; inject() casts UnsafeCasts.unsafeCast(this) to GeneratedComponentManagerHolder, so that result must implement
 * it.
 */
abstract class InjectedFragmentBase extends TicketGuardUnlockMethodFragment {
	// ContextWrapper for this Fragment's Base Context. Initialized lazily.
	@Nullable
	private ContextWrapper contextWrapper;

	/**
	 * Set with the wrapper; lets getContext() still return the wrapper after super.getContext()
	 * becomes null.
	 */
	private boolean hasContext;

	private boolean injected = false;

	@CallSuper
	@Override
	public void onAttach(@Nullable Context context) {
		super.onAttach(context);
		ensureContextWrapper();
		inject();
	}

	@SuppressWarnings("deprecation")
	@CallSuper
	@MainThread
	@Override
	public void onAttach(@Nullable Activity activity) {
		super.onAttach(activity);

		// onAttach may run more than once; an existing wrapper must belong to the same Activity.
		ContextWrapper wrapper = contextWrapper;
		dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		ensureContextWrapper();
		inject();
	}

	private void ensureContextWrapper() {
		if (contextWrapper == null) {
			// Both fields are set only on the first call and never refreshed afterwards.
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			hasContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	/**
	 * Injects the Fragment if it has not already been injected.
	 */
	@Override
	protected void inject() {
		if (!injected) {
			// Set before injecting, so the two onAttach overloads together inject only once.
			injected = true;
			((TicketGuardComponent) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
					.injectTicketGuardFragment((TicketGuardFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}

	@Nullable
	@Override
	public Context getContext() {
		// With no host context and no earlier context, return null instead of wrapping a null
		// context.
		if (super.getContext() == null && !hasContext) {
			return null;
		}
		ensureContextWrapper();
		return contextWrapper;
	}

	// Clones the inflater with the component's context wrapper.
	@Override
	public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
