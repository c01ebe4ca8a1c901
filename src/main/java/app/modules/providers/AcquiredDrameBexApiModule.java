/*
 * Dagger provider that delegates to AcquiredDrameBexServiceFactory, passing the base URL as a
 * Provider so it is not resolved here, and rejects a null API.
 */
package app.modules.providers;

import de.elmenex.messeapp.core.data.servicekeys.AcquiredDrameBexApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import e8.e;

/**
 * Creates api to access custom assets for shop items.
 */
public final class AcquiredDrameBexApiModule implements e {

	public static AcquiredDrameBexApi provideAcquiredDrameBexApi(
		Provider<String> baseUrl,
		Retrofit.Builder retrofitBuilder
	) {
		return Preconditions.checkNotNullFromProvides(
			AcquiredDrameBexServiceFactory.Companion.createAcquiredDrameBexApi(baseUrl, retrofitBuilder)
		);
	}

}
