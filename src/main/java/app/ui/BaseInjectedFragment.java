/*
 * Same attach-time context wrapping and one-time injection as the Hilt fragment base, but on top
 * of ViewPagerFragment and without a component manager of its own. injectOnce relies on this
 * object also being a ComponentManagerHolder to reach the component, and injects it as a
 * ParticipantDatesFragment. getContext and onGetLayoutInflater return wrapped contexts once the
 * fragment has been attached.
 */
package app.ui;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import app.support.Casts;
import app.support.Checks;
import app.support.ComponentManagerHolder;
import pager.ViewPagerFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class BaseInjectedFragment extends ViewPagerFragment {

	/**
	 * Built from the first base context; getContext returns it from then on.
	 */
	private ContextWrapper contextWrapper;

	/**
	 * When true, getContext returns the wrapper even if the fragment has no base context.
	 */
	private boolean hasContext;

	private boolean injected = false;

	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContext();
		injectOnce();
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 同一个片段不能附加到不同的 Activity
		Checks.checkState(
				contextWrapper == null
						|| FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained."
		);
		// 初始化上下文
		initContext();
		injectOnce();
	}

	/**
	 * Package-private, so only classes in app.ui can subclass it.
	 */
	BaseInjectedFragment() {
	}

	/**
	 * 初始化上下文
	 */
	private void initContext() {
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /* injectedBy= */ this);
			hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	protected void injectOnce() {
		if (!injected) {
			// The flag is set first, so injection runs at most once per instance.
			injected = true;
			((FragmentInjector) ((ComponentManagerHolder) Casts.cast(this)).generatedComponent()).inject((ParticipantDatesFragment) Casts.cast(this));
		}
	}

	@Override
	public Context getContext() {
		// 尚未附加且 Context 无效时返回 null
		if (super.getContext() == null && !hasContext) {
			return null;
		}
		initContext();
		return contextWrapper;
	}

	/**
	 * 使用 {@link LayoutInflater#cloneInContext(Context)} 将默认的 LayoutInflater 复制到包装的上下文中。
	 *
	 * @param savedInstanceState If the fragment is being re-created from a previous saved state,
	 *                           this is the state.
	 * @return A LayoutInflater cloned from the default one with the context from
	 * {@link FragmentComponentManager}.
	 */
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Wraps the inflater itself, so views inflated for this fragment resolve through the
		// fragment's component.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
