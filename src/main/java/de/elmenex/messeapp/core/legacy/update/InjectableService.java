/*
 * Base service that creates a Hilt ServiceComponentManager on first use, with double-checked
 * locking. Its onCreate injects the subclass's fields from the generated component before the rest
 * of onCreate runs.
 */
package de.elmenex.messeapp.core.legacy.update;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import androidx.annotation.CallSuper;

import app.service.BaseService;
import app.support.Casts;
import app.support.ComponentManagerHolder;

abstract class InjectableService extends BaseService implements ComponentManagerHolder {

	private final Object lock = new Object();

	/**
	 * The field is volatile so that a thread which skips the lock still sees a fully built
	 * manager.
	 */
	private volatile ServiceComponentManager componentManagerInstance;

	@Override
	public final ServiceComponentManager componentManager() {
		if (componentManagerInstance == null) {
			synchronized (lock) {
				if (componentManagerInstance == null) {
					componentManagerInstance = createComponentManager();
				}
			}
		}
		return componentManagerInstance;
	}

	protected ServiceComponentManager createComponentManager() {
		return new ServiceComponentManager(this);
	}

	private boolean injected = false;

	// Injects the service's dependencies only once.
	protected void inject() {
		if (!injected) {
			injected = true;
			((ServiceInjector) generatedComponent()).inject(Casts.cast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@CallSuper
	@Override
	public void onCreate() {
		// Injection comes before super.onCreate, so the injected fields are set before any later
		// onCreate code uses them.
		inject();
		super.onCreate();
	}
}
