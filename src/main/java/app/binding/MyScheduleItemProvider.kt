/*
 * Supplies the schedule items for the schedule block, loaded by suspending.
 */
package app.binding

interface MyScheduleItemProvider {
    suspend fun getUiItems(): List<ScheduleSectionItemUI>
}
