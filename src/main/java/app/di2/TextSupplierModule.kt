/*
 * Chooses the singleton TextSupplier, taking the branded instance when the injected Optional holds
 * one and the core instance otherwise.
 */
package app.di2

import app.meeting.flow.TextSupplier
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class TextSupplierModule {

    companion object {
        /**
         * Decided on first request, after which the same TextSupplier is reused everywhere.
         */
        @Provides
        @Singleton
        fun provideTextSupplier(
            brandedInstance: Optional<TextSupplier>,
            coreInstance: TextSupplier
        ): TextSupplier = brandedInstance.orElse(coreInstance)
    }

}
