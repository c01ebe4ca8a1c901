package app.content

import io.realm.Realm

/**
 * Helper class to handle two separate Realms as a single entity.
 * */
data class RealmCombo(
    val realm: Realm,
    val userContentRealm: Realm
) : AutoCloseable {

    /**
     * Closes realm, then userContentRealm, so one use block releases both.
     */
    override fun close() {
        realm.close()
        userContentRealm.close()
    }
}
