/*
 * Supplies CustomEntityList from an injected Optional without a scope, so this provider runs again
 * for each request.
 */
package app.di2

import app.entitylist.CustomEntityList
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import kotlin.jvm.optionals.getOrNull

@Module
@InstallIn(SingletonComponent::class)
abstract class CustomEntitiesModule {

    companion object {
        /**
         * Each request made while the Optional is empty throws NotImplementedError, because there
         * is no core fallback.
         */
        @Provides
        fun provideCustomEntitiesItem(brandedInstance: Optional<CustomEntityList>) : CustomEntityList =
            brandedInstance.getOrNull() ?: throw NotImplementedError("CustomEntitiesListPageItem is not implemented")
    }
}
