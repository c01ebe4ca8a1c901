/*
 * Resolves PageManager2 to the branded instance when present and to the core instance otherwise.
 * The core instance is received even when it goes unused.
 */
package app.di2

import app.pages.PageManager2
import java.util.Optional
import javax.inject.Singleton

abstract class BrandedProviderModule {
    companion object BrandedProviderFactory {
        @Singleton
        fun provideBrandedProvider(
            brandedInstance: Optional<PageManager2>,
            coreInstance: PageManager2,
        ): PageManager2 {
            return brandedInstance.orElse(coreInstance)
        }
    }
}
