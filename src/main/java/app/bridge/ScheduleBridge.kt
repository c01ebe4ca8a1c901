/*
 * Contract for producing the Fragment shown by the schedule page.
 */
package app.bridge

import androidx.fragment.app.Fragment

interface ScheduleBridge {

    fun create(): Fragment
}
