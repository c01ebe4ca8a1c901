/*
 * Sign, rounding and truncation helpers for Int, Long, Float and Double; every rounding function
 * throws IllegalArgumentException on NaN.
 */
@file:JvmName("MathKt")
@file:JvmMultifileClass

package app.math

import kotlin.math.ceil
import kotlin.math.floor

fun Int.sign(): Int = Integer.signum(this)

fun Long.sign(): Int = java.lang.Long.signum(this)

fun Double.roundToInt(): Int {
    if (this.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // Math.round(double) yields a Long, so out-of-range values and infinities are clamped first,
    // since toInt would wrap; e.g. 3e10 gives Int.MAX_VALUE.
    if (this > Int.MAX_VALUE) return Int.MAX_VALUE
    if (this < Int.MIN_VALUE) return Int.MIN_VALUE
    return Math.round(this).toInt()
}

fun Float.roundToInt(): Int {
    if (this.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    return Math.round(this)
}

fun Double.roundToLong(): Long {
    if (this.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    return Math.round(this)
}

/**
 * Widened so that Math.round returns a Long.
 */
fun Float.roundToLong(): Long = toDouble().roundToLong()

fun truncate(x: Float): Float {
    if (x.isNaN() || x.isInfinite()) return x
    // Rounds toward zero: 2.7 gives 2.0 and -2.7 gives -2.0.
    return if (x > 0) floor(x) else ceil(x)
}
