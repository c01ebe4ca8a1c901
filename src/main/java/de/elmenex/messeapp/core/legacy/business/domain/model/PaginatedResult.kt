/*
 * Carries one page of items together with a nullable token for the next page.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

data class PaginatedResult<T>(val items: List<T>, val nextToken: String?)
