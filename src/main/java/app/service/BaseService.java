/*
 * Base Android service that wraps its context with the locale picked from the settings' supported
 * and default languages before attaching it. It creates an EventBusRegistrar in onCreate and
 * closes it in onDestroy.
 */
package app.service;

import android.app.Service;
import android.content.Context;

import javax.inject.Inject;

import app.di4.EntryPoints;
import app.res.LocaleManager;
import app.state.AppStatus;

public abstract class BaseService extends Service {
	@Inject
	public EventBusRegistrar.Factory factory;
	private EventBusRegistrar registrar;

	@Override
	protected void attachBaseContext(Context mBase) {
		AppStatus client = EntryPoints.entryPointOf(mBase, SettingsEntryPoint.class).getHttpClient();
		mBase = LocaleManager.applyLocale(mBase, client.getSupportedLanguages(), client.getDefaultLanguage());
		super.attachBaseContext(mBase);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// factory must already be injected here, or this call fails with a NullPointerException.
		this.registrar = this.factory.create(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.registrar.close();
	}

	public interface SettingsEntryPoint {
		public AppStatus getHttpClient();
	}
}
