/*
 * Injects through MainActivityInjector instead of BaseActivityInjector, passing this instance on
 * as a MainActivity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import app.support.Casts;
import app.support.ComponentManagerHolder;

abstract class InjectedSubActivity extends BaseActivity
{
	private boolean injected = false;

	InjectedSubActivity()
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

	/**
	 * Injects the members of this activity once.
	 */
	@Override
	protected void injectMembers()
	{
		// Reached from both this constructor's listener and InjectedActivity's; only the first
		// call injects, and it throws ClassCastException unless this instance is a MainActivity.
		if (!injected)
		{
			injected = true;
			((MainActivityInjector) ((ComponentManagerHolder) Casts.cast(this)).generatedComponent()).injectMain((MainActivity) Casts.cast(this));
		}
	}
}
