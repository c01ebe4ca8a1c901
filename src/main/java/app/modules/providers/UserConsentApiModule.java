/*
 * Dagger provider for the user consent API: the factory receives the base URL as a Provider plus
 * the Retrofit builder, and a null result fails checkNotNullFromProvides.
 */
package app.modules.providers;

import de.elmenex.messeapp.core.data.userconsent.model.UserConsentApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import e8.e;

/**
 * Provides the user consent api.
 */
public final class UserConsentApiModule implements e {

	public static UserConsentApi provideUserConsentApi(
		Provider<String> baseUrl,
		Retrofit.Builder retrofitBuilder
	) {
		return Preconditions.checkNotNullFromProvides(
			UserConsentServiceFactory.Companion.createUserConsentApi(baseUrl, retrofitBuilder)
		);
	}

}
