/*
 * Chooses the singleton DrawerItemSource, taking the branded instance from the Optional when
 * present and the core instance otherwise.
 */
package app.di2

import app.drawer.data.DrawerItemSource
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class DrawerItemSourceModule {

    companion object {
        /**
         * The choice is made once, and every later injection reuses whichever DrawerItemSource was
         * picked first.
         */
        @Provides
        @Singleton
        fun provideDrawerItemSource(
            brandedInstance: Optional<DrawerItemSource>,
            coreInstance: DrawerItemSource
        ): DrawerItemSource = brandedInstance.orElse(coreInstance)
    }

}
