/*
 * Wraps one PaginatedResult of UserConversation under the userConversationsByUser key, and exposes
 * it through HasPaginatedResult.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

import com.amplifyframework.datastore.generated.model.UserConversation

import de.elmenex.messeapp.core.legacy.business.domain.model.HasPaginatedResult
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

data class UserConversationsByUser(
    val userConversationsByUser: PaginatedResult<UserConversation>
) : HasPaginatedResult<UserConversation> {

    /**
     * A computed getter, not a second stored copy, so it returns the one userConversationsByUser
     * value.
     */
    override val paginatedResult get() = userConversationsByUser
}
