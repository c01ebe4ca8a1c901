package app.accessprovider

import app.access.AccessLevel

/**
 * An AccessItem is an item with an [AccessLevel].
 */
sealed class AccessItem {

    /**
     * Since the class is sealed, subtypes must share this package and module.
     */
    abstract val name: String

    abstract val accessProvider2: AccessLevel
}
