package calendar

import evlalor.AbstractSectionsFragment

/**
 * Creates fragment instances.
 */
interface Factory {
    /**
     * Creates a new fragment instance.
     *
     * @return A new AbstractSectionsFragment instance
     */
    fun create(): AbstractSectionsFragment
}
