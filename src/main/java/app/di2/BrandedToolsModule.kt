/*
 * Picks the singleton ActionRouter, using the branded one when the injected Optional holds it and
 * the core instance otherwise.
 */
package app.di2

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import java.util.Optional
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class BrandedToolsModule {

    companion object {
        /**
         * Both arguments are resolved before orElse decides, and the core ActionRouter is returned
         * only when the Optional is empty.
         */
        @Provides
        @Singleton
        fun provideBrandedTools(
            brandedInstance: Optional<ActionRouter>,
            coreInstance: ActionRouter
        ): ActionRouter = brandedInstance.orElse(coreInstance)
    }
}
