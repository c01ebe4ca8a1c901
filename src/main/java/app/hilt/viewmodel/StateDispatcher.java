/*
 * Keeps a set of cleared listeners and, when dispatchReady runs on the main thread, calls
 * onCleared on each one registered.
 */
package app.hilt.viewmodel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.ThreadUtil;
import dagger.hilt.android.lifecycle.RetainedLifecycle;

import java.util.HashSet;
import java.util.Set;

public final class StateDispatcher implements ActivityRetainedLifecycle, ViewModelLifecycle {
	/**
	 * Being a HashSet, adding one listener twice registers it once, and the call order is not
	 * fixed.
	 */
	private final Set<RetainedLifecycle.OnClearedListener> listeners = new HashSet<>();
	private boolean ready = false;

	public void dispatchReady() {
		// This must run on the main thread; the check fails on any other.
		ThreadUtil.ensureMainThread();
		this.ready = true;

		for(RetainedLifecycle.OnClearedListener listener: listeners) {
			listener.onCleared();
		}
	}

	@Override
	public void addOnClearedListener(RetainedLifecycle.OnClearedListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeOnClearedListener(RetainedLifecycle.OnClearedListener listener) {
		listeners.remove(listener);
	}
}
