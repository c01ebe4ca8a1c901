/*
 * Chooses the singleton MessageDialogs, using the branded instance when the injected Optional
 * holds one and the core instance otherwise.
 */
package app.di2

import app.backend.MessageDialogs
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class MessageDialogsModule {

    companion object {
        /**
         * The selection happens once, so all consumers share the same MessageDialogs instance.
         */
        @Provides
        @Singleton
        fun provideMessageDialogs(
            brandedInstance: Optional<MessageDialogs>,
            coreInstance: MessageDialogs
        ): MessageDialogs = brandedInstance.orElse(coreInstance)
    }

}
