/*
 * Assigns a BaseService's registrar factory directly; it must run before the service's onCreate.
 */
package app.service;

public final class ServiceInjector {
	public static void inject(BaseService inst, EventBusRegistrar.Factory eventBus) {
		inst.factory = eventBus;
	}
}
