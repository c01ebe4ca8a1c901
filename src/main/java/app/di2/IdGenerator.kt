/*
 * Single-method source of string ids, implementable as a lambda; SerializationModule supplies one
 * that returns random UUIDs.
 */
package app.di2

fun interface IdGenerator {
    fun generate(): String
}
