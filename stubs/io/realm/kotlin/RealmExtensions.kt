// Stand-in for Realm's Kotlin extensions (io.realm.kotlin): where<T>(), executeTransactionAwait
// and oneOf over the in-memory Realm stand-in.
package io.realm.kotlin

import io.realm.Case
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)

/** Runs the transaction on a Realm of the same configuration, in the given context. */
suspend fun Realm.executeTransactionAwait(
    context: CoroutineContext = Dispatchers.IO,
    transaction: (realm: Realm) -> Unit
) {
    val configuration = this.configuration
    withContext(context) {
        Realm.getInstance(configuration).use { it.executeTransaction(Realm.Transaction { r -> transaction(r) }) }
    }
}

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<String>, casing: Case = Case.SENSITIVE): RealmQuery<T> =
    this.`in`(propertyName, value, casing)
