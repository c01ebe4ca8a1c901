/*
 * Binds ListItemLoader as a singleton only from an injected Optional, so a branded implementation
 * is required.
 */
package app.di2

import app.listpages.ListItemLoader
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import javax.inject.Singleton
import kotlin.jvm.optionals.getOrNull

@Module
@InstallIn(SingletonComponent::class)
abstract class AppointmentItemModule {

    companion object {
        /**
         * If the Optional is empty, the first injection of ListItemLoader throws
         * NotImplementedError rather than resolving to null.
         */
        @Provides
        @Singleton
        fun provideAppointmentItem(brandedInstance: Optional<ListItemLoader>) : ListItemLoader =
            brandedInstance.getOrNull() ?: throw NotImplementedError("AppointmentItemProvider is not implemented")
    }
}
