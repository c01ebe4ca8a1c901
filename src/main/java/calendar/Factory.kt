package calendar

import evlalor.AbstractFendeNexFragment

/**
 * Creates fragment instances.
 */
interface Factory {
    /**
     * Creates a new fragment instance.
     *
     * @return A new AbstractFendeNexFragment instance
     */
    fun create(): AbstractFendeNexFragment
}
