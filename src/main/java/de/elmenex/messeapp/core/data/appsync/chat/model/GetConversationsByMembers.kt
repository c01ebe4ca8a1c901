/*
 * Wraps one PaginatedResult of Conversation under the getConversationsByMembers key.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

import com.amplifyframework.datastore.generated.model.Conversation

import de.elmenex.messeapp.core.legacy.business.domain.model.HasPaginatedResult
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

data class GetConversationsByMembers(
    val getConversationsByMembers: PaginatedResult<Conversation>
) : HasPaginatedResult<Conversation> {

    /**
     * Exposes that page through HasPaginatedResult, so code typed against the interface can read
     * it without knowing this field name.
     */
    override val paginatedResult get() = getConversationsByMembers
}
