/*
 * Wraps one PaginatedResult of AmplifyMessage under the messagesByConversationId key.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

import de.elmenex.messeapp.core.legacy.business.domain.model.HasPaginatedResult
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

data class GetMessages(
    val messagesByConversationId: PaginatedResult<AmplifyMessage>
) : HasPaginatedResult<AmplifyMessage> {

    /**
     * A computed getter that returns that same field on every read, which satisfies
     * HasPaginatedResult.
     */
    override val paginatedResult get() = messagesByConversationId
}
