/*
 * Contract for handing out a content Fragment; each implementation chooses what create returns.
 */
package app.bridge

import androidx.fragment.app.Fragment

interface ContentFragmentBridge {
    fun create(): Fragment
}
