/*
 * Builds the AcquiredDrameBexApi Retrofit client from a shared builder, reading the base URL from
 * the provider each time it is called.
 */
package app.modules.providers

import de.elmenex.messeapp.core.data.servicekeys.AcquiredDrameBexApi
import javax.inject.Provider
import retrofit2.Retrofit

abstract class AcquiredDrameBexServiceFactory {
    companion object {
        /**
         * Sets the base URL on the caller's builder itself, so later builds from that builder keep
         * this URL.
         */
        fun createAcquiredDrameBexApi(
            acquiredDrameBexBaseUrlProvider: Provider<String>,
            retrofitBuilder: Retrofit.Builder
        ): AcquiredDrameBexApi =
            retrofitBuilder
                .baseUrl(acquiredDrameBexBaseUrlProvider.get())
                .build()
                .create(AcquiredDrameBexApi::class.java)
    }
}
