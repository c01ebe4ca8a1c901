/*
 * Connects activities to a Hilt ActivityComponentManager: the manager is created lazily on first
 * use, injectMembers runs once when the context becomes available, and the SavedStateHandleHolder
 * is set up in onCreate and cleared in onDestroy. Subclasses override injectMembers to inject
 * through their own component interface, each with its own once-only flag.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import app.support.Casts;
import app.support.ComponentManagerHolder;

abstract class InjectedActivity extends AppCompatActivity implements ComponentManagerHolder
{
	private final Object componentLock = new Object();

	/**
	 * volatile so the double-checked creation in componentManager publishes a fully built manager
	 * to other threads.
	 */
	private volatile ActivityComponentManager componentManagerCache;

	/**
	 * Stays null when the application is not a GeneratedComponentManager, which onDestroy checks.
	 */
	private SavedStateHandleHolder componentHandle;

	private boolean injected = false;

	InjectedActivity()
	{
		registerContextListener();
	}

	private void registerContextListener()
	{
		addOnContextAvailableListener(
				new OnContextAvailableListener()
				{
					@Override
					public void onContextAvailable(@NonNull Context context)
					{
						injectMembers();
					}
				});
	}

	private void initComponent()
	{
		if (getApplication() instanceof GeneratedComponentManager)
		{
			componentHandle = componentManager().getSavedStateHandleHolder();

			if (componentHandle.isInvalid())
			{
				componentHandle.setExtras(getDefaultViewModelCreationExtras());
			}
		}
	}

	@Override
	public final Object generatedComponent()
	{
		return componentManager().generatedComponent();
	}

	@NonNull
	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
	{
		return DefaultViewModelFactories.getActivityFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	/**
	 * Returns the component manager of this activity, creating it on first use.
	 *
	 * @return the component manager of this activity.
	 */
	@Override
	public final ActivityComponentManager componentManager()
	{
		if (componentManagerCache == null)
		{
			synchronized (componentLock)
			{
				if (componentManagerCache == null)
				{
					componentManagerCache = createComponentManager();
				}
			}
		}

		return componentManagerCache;
	}

	/**
	 * Creates a new component manager.
	 *
	 * @return the component manager of this activity.
	 */
	protected ActivityComponentManager createComponentManager()
	{
		return new ActivityComponentManager(this);
	}

	@Override
	@CallSuper
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, by which point the context-available listener has already
		// injected the members.
		initComponent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (componentHandle != null) {
			componentHandle.clear();
		}
	}

	/**
	 * Injects the members of this activity once.
	 */
	protected void injectMembers()
	{
		// The component must implement BaseActivityInjector and this instance must be a
		// BaseActivity, otherwise the casts throw ClassCastException.
		if (!injected)
		{
			injected = true;
			((BaseActivityInjector) generatedComponent()).injectBaseActivity((BaseActivity) Casts.cast(this));
		}
	}
}
