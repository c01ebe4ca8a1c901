/*
 * Ordering direction with exactly two values, ascending and descending, for sorted results.
 */
package de.elmenex.messeapp.core.domain.appsync.model

enum class SortDirection {
    ASC,
    DESC
}
