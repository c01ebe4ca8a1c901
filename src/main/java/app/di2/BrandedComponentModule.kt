/*
 * Supplies the branded InterestsProvider when the Optional holds one, and otherwise falls back to
 * the core provider.
 */
package app.di2

import app.backend.InterestsProvider
import java.util.Optional
import javax.inject.Singleton

abstract class BrandedComponentModule {
    companion object {
        @Singleton
        fun provideInstance(
            brandedInstance: Optional<InterestsProvider>,
            coreInstance: InterestsProvider,
        ) : InterestsProvider {
            return brandedInstance.orElse(coreInstance);
        }
    }
}
