/*
 * Chooses the OutboundFilterChain2 in use: the branded one when the Optional holds it, otherwise
 * the core instance, so a value is always returned.
 */
package app.di2

import app.notifications3.OutboundFilterChain2
import java.util.Optional
import javax.inject.Singleton

abstract class BrandedOrCoreModule {
    companion object BrandedOrCoreProvider {
        @Singleton
        fun provideBrandedOrCore(
            brandedInstance: Optional<OutboundFilterChain2>,
            coreInstance: OutboundFilterChain2,
        ): OutboundFilterChain2 {
            return brandedInstance.orElse(coreInstance)
        }
    }
}
