/*
 * Contract for producing a Fragment on demand; callers receive whatever instance create returns.
 */
package app.bridge

import androidx.fragment.app.Fragment

interface FragmentFactory {

    fun create(): Fragment
}
