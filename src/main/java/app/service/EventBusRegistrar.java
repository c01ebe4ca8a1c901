/*
 * Registers itself on the default EventBus as soon as it is constructed and unregisters in close.
 * It listens for the sticky AllActivitiesDestroyedEvent with an empty handler.
 */
package app.service;

import android.app.Application;
import android.app.Service;

import app.event3.AllActivitiesDestroyedEvent;
import app.runtime.ActivityTracker;

import java.io.Closeable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Deprecated
public class EventBusRegistrar implements Closeable {

	private Service service;
	private ActivityTracker provider;

	public EventBusRegistrar(Service service, ActivityTracker provider) {
		super();
		this.service = service;
		this.provider = provider;
		this.init();
	}

	private boolean isApplicationContext() {
		return (this.provider.getContext() instanceof Application);
	}

	private void init() {
		this.isApplicationContext();
		// The default bus keeps a reference to this instance until close unregisters it, so every
		// instance needs closing.
		EventBus.getDefault().register(this);
	}

	@Override
	public void close() {
		EventBus.getDefault().unregister(this);
		this.provider.getContext();
	}

	/**
	 * Being sticky, an event posted before registration is delivered when register runs.
	 */
	@Subscribe(sticky = true)
	public void onAllActivitiesDestroyedEvent(AllActivitiesDestroyedEvent event) {
	}

	public interface Factory {
		public EventBusRegistrar create(Service service);
	}
}
