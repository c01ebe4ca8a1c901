/*
 * Holds a single event type that carries an optional tab mode for a tab layout.
 */
package pager

sealed interface TabLayoutEvent {
    data class TabLayout(
        val tabMode: Int?,
    ) : TabLayoutEvent
}
