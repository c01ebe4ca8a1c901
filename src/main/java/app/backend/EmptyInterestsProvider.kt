/*
 * Provides an InterestsProvider that always returns an empty list.
 */
package app.backend

import javax.inject.Inject

open class EmptyInterestsProvider @Inject constructor(): InterestsProvider {
    override fun get(): List<String> {
        return emptyList()
    }

}
