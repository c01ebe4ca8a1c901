/*
 * Static setters that each assign one injected dependency to the matching public field of a
 * DataUpdateService.
 */
package de.elmenex.messeapp.core.legacy.update;

import io.realm.Realm;

import app.update.UpdateController;

public final class ServiceFieldInjector {
	public static void injectUpdateManager(DataUpdateService instance, UpdateController updateManager) {
		instance.updateManager = updateManager;
	}

	public static void injectRealm(DataUpdateService instance, Realm realm) {
		instance.realm = realm;
	}

	public static void injectSecondaryRealm(DataUpdateService instance, Realm realm2) {
		instance.secondaryRealm = realm2;
	}
}
