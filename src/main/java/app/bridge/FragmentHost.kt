/*
 * Contract for an object that exposes a Fragment and can display itself through a given
 * FragmentManager.
 */
package app.bridge

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

interface FragmentHost {
    fun getFragment(): Fragment

    fun show(fragmentManager: FragmentManager)
}
