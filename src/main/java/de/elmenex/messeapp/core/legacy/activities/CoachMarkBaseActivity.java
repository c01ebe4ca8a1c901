/*
 * Injects through CoachMarkActivityInjector instead of BaseActivityInjector, passing this instance
 * on as a CoachMarkActivity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import app.support.Casts;
import app.support.ComponentManagerHolder;

abstract class CoachMarkBaseActivity extends BaseActivity
{
	private boolean injected = false;

	CoachMarkBaseActivity()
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
		// InjectedActivity's constructor listener and the one registered here both call this
		// override, so the flag turns the second call into a no-op.
		if (!injected)
		{
			injected = true;
			((CoachMarkActivityInjector) ((ComponentManagerHolder) Casts.cast(this)).generatedComponent()).injectCoachMark((CoachMarkActivity) Casts.cast(this));
		}
	}
}
