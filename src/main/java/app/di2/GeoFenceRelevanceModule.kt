/*
 * Provides a single GeoFenceRelevanceUseCase for the app, taking the branded implementation when
 * the Optional holds one and the core implementation otherwise.
 */
package app.di2

import app.geofence.notification3.GeoFenceRelevanceUseCase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class GeoFenceRelevanceModule {

    companion object {
        @Provides
        @Singleton
        fun provideGeoFenceRelevanceUseCase(
            brandedInstance: Optional<GeoFenceRelevanceUseCase>,
            coreInstance: GeoFenceRelevanceUseCase
        ): GeoFenceRelevanceUseCase = brandedInstance.orElse(coreInstance)
    }
}
