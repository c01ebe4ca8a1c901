package evlalor

import javax.inject.Inject

open class FendeNexFragmentItem @Inject constructor() : FendeNexItem() {

    /**
     * Each call returns a new fragment instance.
     */
    override fun createFragment(): FendeNexFragment = FendeNexFragment()
}
