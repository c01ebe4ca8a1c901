package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import components.ActivityInjectionManager;
import components.ComponentHandle;

import app.support.Casts;
import app.support.ComponentManagerHolder;
import support.ComponentManagerProvider;

import viewmodel.ViewModelFactories;

/**
 * Injects members as soon as a context is available, which is before onCreate. It owns a component
 * handle until onDestroy.
 */
abstract class InjectedActivity extends AppCompatActivity implements ComponentManagerHolder
{
	private final Object componentLock = new Object();

	private volatile ActivityInjectionManager componentManagerCache;

	private ComponentHandle componentHandle;

	private boolean injected = false;

	/**
	 * The listener is registered in the constructor so it is in place before the context becomes
	 * available.
	 */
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
		if (getApplication() instanceof ComponentManagerProvider)
		{
			// The handle exists only when the application provides component managers. Otherwise
			// it stays null and onDestroy skips the release.
			componentHandle = componentManager().createHandle();

			if (componentHandle.isReady())
			{
				componentHandle.create(getDefaultViewModelCreationExtras());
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
		return ViewModelFactories.createActivityFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	/**
	 * Returns the component manager of this activity, creating it on first use.
	 *
	 * @return the component manager of this activity.
	 */
	@Override
	public final ActivityInjectionManager componentManager()
	{
		// Double-checked locking; the volatile field publishes the created manager to other
		// threads.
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
	protected ActivityInjectionManager createComponentManager()
	{
		return new ActivityInjectionManager(this);
	}

	@Override
	@CallSuper
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initComponent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (componentHandle != null) {
			componentHandle.release();
		}
	}

	/**
	 * Injects the members of this activity once.
	 */
	protected void injectMembers()
	{
		if (!injected)
		{
			// The flag is set first, so a second context-available callback does not inject again.
			injected = true;
			((BaseActivityInjector) generatedComponent()).injectBaseActivity((BaseActivity) Casts.cast(this));
		}
	}
}
