/*
 * Exposes one AppSettings instance taken from an injected Optional, with no core implementation to
 * fall back on.
 */
package app.di2

import app.res.AppSettings
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import javax.inject.Singleton
import kotlin.jvm.optionals.getOrNull

@Module
@InstallIn(SingletonComponent::class)
abstract class AppSettingsModule {

    companion object {
        /**
         * Runs once per component, and an empty Optional throws NotImplementedError to whoever
         * first requests AppSettings.
         */
        @Provides
        @Singleton
        fun provideAppSettings(brandedInstance: Optional<AppSettings>) : AppSettings =
            brandedInstance.getOrNull() ?: throw NotImplementedError("AppSettings is not implemented")
    }
}
