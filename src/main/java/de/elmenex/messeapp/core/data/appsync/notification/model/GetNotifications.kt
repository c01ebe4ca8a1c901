/*
 * Wraps one page of notifications held as notificationsByUserId and exposes it through
 * HasPaginatedResult.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.amplifyframework.datastore.generated.model.Notification

import de.elmenex.messeapp.core.legacy.business.domain.model.HasPaginatedResult
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

data class GetNotifications(
    val notificationsByUserId: PaginatedResult<Notification>
) : HasPaginatedResult<Notification> {
    /**
     * Returns the notificationsByUserId instance itself on each read.
     */
    override val paginatedResult: PaginatedResult<Notification>
        get() = notificationsByUserId
}
