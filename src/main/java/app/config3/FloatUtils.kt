/*
 * Returns a nullable Float unchanged, or 0.0f when it is null.
 */
package app.config3

fun orZero(value: Float?): Float = value.zeroIfNull()

private fun Float?.zeroIfNull(): Float = this ?: 0.0f
