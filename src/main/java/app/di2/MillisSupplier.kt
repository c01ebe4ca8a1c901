/*
 * Functional interface that returns a millisecond timestamp when invoked like a function.
 */
package app.di2

fun interface MillisSupplier {
    operator fun invoke() : Long
}
