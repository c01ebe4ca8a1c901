/*
 * Three constants whose ordinals follow declaration order, so reordering them changes ordinal
 * values.
 */
package de.elmenex.messeapp.core.legacy.match.data

enum class EventDateStatus {
    UNAUTHORIZED,
    REQUESTED,
    GRANTED,
}
