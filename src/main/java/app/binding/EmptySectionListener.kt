/*
 * Declares a callback that receives an empty schedule section when one is created.
 */
package app.binding

interface EmptySectionListener {
    fun onBindEmptySection(myScheduleEmptySection: MyScheduleSection)
}
