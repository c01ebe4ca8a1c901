/*
 * Creates the UserConsentApi Retrofit client, using the URL returned by the provider at call time
 * as its base URL.
 */
package app.modules.providers

import de.elmenex.messeapp.core.data.userconsent.model.UserConsentApi
import javax.inject.Provider
import retrofit2.Retrofit

abstract class UserConsentServiceFactory {
    companion object {
        /**
         * Uses the caller's builder directly, so its base URL stays set afterwards.
         */
        fun createUserConsentApi(
            matchRestResourceUrlProvider: Provider<String>,
            retrofitBuilder: Retrofit.Builder
        ): UserConsentApi =
            retrofitBuilder
                .baseUrl(matchRestResourceUrlProvider.get())
                .build()
                .create(UserConsentApi::class.java)
    }
}
