/*
 * Sections page item; each createFragment call returns a new SectionsFragment.
 */
package evlalor

import javax.inject.Inject

open class SectionsFragmentItem @Inject constructor() : SectionsItem() {

    override fun createFragment(): SectionsFragment = SectionsFragment()
}
