package query

import io.realm.RealmQuery

/**
 * Narrows a Realm query to the objects whose field holds one of the given values.
 */
object QueryBuilder {
    @JvmStatic
    fun <E> whereIn(query: RealmQuery<E>, field: String, values: Array<String>): RealmQuery<E> =
        query.whereIn(field, values)
}

fun <E> RealmQuery<E>.whereIn(field: String, values: Array<String>): RealmQuery<E> = `in`(field, values)
