/*
 * Holds exactly one of two values, a Left of type A or a Right of type B.
 */
package de.elmenex.messeapp.core.legacy.tools

sealed class Either<out A, out B> {

    data class Left<A>(val left: A): Either<A, Nothing>()

    data class Right<B>(val right: B) : Either<Nothing, B>()
}
