/*
 * Lets any type expose its results as a PaginatedResult of T.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

interface HasPaginatedResult<T> {
    val paginatedResult: PaginatedResult<T>
}
