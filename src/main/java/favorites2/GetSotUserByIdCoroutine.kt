/*
 * Looks up the first MatchRecord whose realmId field equals the given id, returning null when none
 * matches; the query runs synchronously on the passed Realm.
 */
package favorites2

import app.content3.MatchRecord
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope

internal class GetSotUserByIdCoroutine(
    private val realm: Realm,
    private val realmId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): MatchRecord? {
        return realm.where(MatchRecord::class.java).equalTo("realmId", realmId).findFirst()
    }
}
