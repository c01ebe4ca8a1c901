/*
 * Contract for producing the Fragment shown by the schedule filter page.
 */
package app.bridge

import androidx.fragment.app.Fragment

interface ScheduleFilterBridge {
    fun create(): Fragment
}
