package app.realm

import io.realm.RealmQuery

/**
 * RealmQuery.in under a name that Kotlin calls without backticks: matches the objects whose field
 * holds one of the values.
 */
fun <E> RealmQuery<E>.inValues(fieldName: String, values: Array<String>): RealmQuery<E> =
    `in`(fieldName, values)
