/*
 * Resolves one ChainedOutboundCheck: the branded one when the Optional is present, otherwise the
 * core check passed in alongside it.
 */
package app.di2

import app.notifications3.ChainedOutboundCheck
import java.util.Optional
import javax.inject.Singleton

abstract class BrandedInstanceModule {
    companion object {
        @Singleton
        fun provideInstance(
            brandedInstance: Optional<ChainedOutboundCheck>,
            coreInstance: ChainedOutboundCheck,
        ) : ChainedOutboundCheck {
            return brandedInstance.orElse(coreInstance);
        }
    }
}
