/*
 * Null-tolerant equality and string helpers for the four unsigned array types, exposed to Java as
 * one multifile ArrayUtils class.
 */
@file:JvmName("ArrayUtils")
@file:JvmMultifileClass
@file:OptIn(ExperimentalUnsignedTypes::class)

package app.arrays

/**
 * Two null arrays count as equal; a null and a non-null array do not.
 */
fun UShortArray?.shortArraysEqual(other: UShortArray?) = this.contentEquals(other)
fun UIntArray?.intArraysEqual(other: UIntArray?) = this.contentEquals(other)
fun UByteArray?.byteArraysEqual(other: UByteArray?) = this.contentEquals(other)
fun ULongArray?.longArraysEqual(other: ULongArray?) = this.contentEquals(other)

/**
 * A null array yields "null"; otherwise [1u, 2u] becomes "[1, 2]".
 */
fun UByteArray?.byteArrayToString(): String = this?.joinToString(", ", "[", "]") ?: "null"
fun UIntArray?.intArrayToString(): String = this?.joinToString(", ", "[", "]") ?: "null"
fun UShortArray?.shortArrayToString(): String = this?.joinToString(", ", "[", "]") ?: "null"
fun ULongArray?.longArrayToString(): String = this?.joinToString(", ", "[", "]") ?: "null"
