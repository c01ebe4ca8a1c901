package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import app.support.Casts;
import app.support.ComponentManagerHolder;

/**
 * Injects through MatchInjector instead of the base injector, which passes this instance on as a
 * GarteToActivity.
 */
public abstract class InjectedMessageActivity extends BaseActivity {
	private boolean injected = false;

	InjectedMessageActivity()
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
		if (!injected)
		{
			// The listeners from both constructors call this override, and the flag lets only the
			// first call inject.
			injected = true;

			MatchInjector injector = (MatchInjector) ((ComponentManagerHolder) Casts.cast(this)).generatedComponent();

			injector.inject((GarteToActivity) Casts.cast(this));
		}
	}
}
