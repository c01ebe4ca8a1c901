/*
 * Base fragment that wraps its context for dependency injection and injects its fields on first
 * attach. Either onAttach overload builds the wrapper through initContext and then calls
 * injectOnce, which asks the lazily created component manager for its component and injects this
 * object as a WebPageFragment. getContext and onGetLayoutInflater hand out wrapped contexts, so
 * lookups and views made from the fragment see the injected scope. The default ViewModel factory
 * is built through HiltViewModelFactories.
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
import androidx.lifecycle.ViewModelProvider;

import app.support.Casts;
import app.support.Checks;
import app.support.ComponentManagerHolder;
import app.hilt.viewmodel.HiltViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

abstract class BaseHiltFragment2 extends BaseFragment implements ComponentManagerHolder {

	/**
	 * Created on first attach and kept for the fragment's life; attaching later to a different
	 * activity fails the check in onAttach(Activity).
	 */
	private ContextWrapper contextWrapper;
	/**
	 * Set together with the wrapper from FragmentGetContextFix; when true, getContext keeps
	 * returning the wrapper even while super.getContext() is null.
	 */
	private boolean hasContext;
	private final Object componentLock = new Object();
	/**
	 * Volatile so the double-checked creation in componentManager() hands other threads a fully
	 * built instance.
	 */
	private volatile FragmentComponentManager componentManager;
	/**
	 * Guards injectOnce so repeated attaches do not inject twice; nothing in this class resets it.
	 */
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
	 * 初始化上下文
	 */
	private void initContext() {
		// Only the first call builds the wrapper, so later calls keep the one made from the first
		// base context.
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /* injectedBy= */ this);
			// Context 是否有效
			hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final FragmentComponentManager componentManager() {
		// The unlocked read skips the lock once the manager exists, and the second read inside the
		// lock stops two threads from each creating one.
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	/**
	 * Creates the {@link FragmentComponentManager} for the fragment.
	 */
	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	/**
	 * 注入依赖，只执行一次
	 */
	protected void injectOnce() {
		if (!injected) {
			// Set before the call, so injection is attempted at most once even if the call throws.
			injected = true;
			((WebPageFragmentInjector) generatedComponent()).injectWebPageFragment((WebPageFragment) Casts.cast(this));
		}
	}

	/**
	 * 生成的组件
	 */
	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public Context getContext() {
		// 尚未附加且 Context 无效时返回 null
		if (super.getContext() == null && !hasContext) {
			return null;
		}
		// Once attached, callers get the wrapper instead of the raw base context.
		initContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Builds the factory from this fragment and the superclass's default factory.
		return HiltViewModelFactories.createFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}
	/**
	 * 使用 {@link LayoutInflater#cloneInContext(Context)} 将默认的 LayoutInflater 复制到包装的上下文中。
	 *
	 * @param savedInstanceState 如果片段被重新创建，则为保存其以前状态的 Bundle。
	 * @return 默认的 LayoutInflater 的副本，其上下文来自于 {@link FragmentComponentManager}。
	 */
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// A fresh wrapper around the inflater is made here instead of reusing contextWrapper, so
		// inflated views get a context tied to this fragment.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
