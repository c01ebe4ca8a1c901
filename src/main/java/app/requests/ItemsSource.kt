/*
 * Declares a suspending source that returns a list of ScheduleItem values.
 */
package app.requests

interface ItemsSource {
    suspend fun loadItems(): List<ScheduleItem>
}
