/*
 * Returns the same fragment it was built with on every call.
 */
package app.solrarix

import androidx.fragment.app.Fragment

class FragmentHolder(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
