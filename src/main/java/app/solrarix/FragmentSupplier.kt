/*
 * Hands back the fragment it was given, unchanged, each time.
 */
package app.solrarix

import androidx.fragment.app.Fragment

class FragmentSupplier(
	private val fragment: Fragment
) : () -> Fragment {
	override fun invoke(): Fragment = fragment
}
