/*
 * Provides ConversationLookup only from a branded implementation. When none is present, resolving
 * it throws UnsupportedOperationError instead of returning null.
 */
package app.di2

import errors.UnsupportedOperationError
import lookup.ConversationLookup
import kotlin.jvm.optionals.getOrNull
import java.util.Optional

abstract class PublicTransportModule {
    companion object PublicTransportProvider {
        fun providePublicTransportApi(brandedInstance: Optional<ConversationLookup>): ConversationLookup {
            return brandedInstance.getOrNull() ?: throw UnsupportedOperationError("PublicTransportApi is not implemented")
        }
    }
}
