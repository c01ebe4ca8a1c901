/*
 * Provides one ConversionUseCase per singleton component, preferring a branded implementation from
 * the Optional over the core one.
 */
package app.di2

import conversion2.ConversionUseCase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ConversionUseCaseModule {

    companion object {
        /**
         * For example, with an empty Optional every consumer receives the same core
         * ConversionUseCase instance.
         */
        @Provides
        @Singleton
        fun provideConversionUseCase(
            brandedInstance: Optional<ConversionUseCase>,
            coreInstance: ConversionUseCase
        ): ConversionUseCase = brandedInstance.orElse(coreInstance)
    }

}
