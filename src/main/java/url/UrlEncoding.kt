/*
 * Percent-encodes a string through PercentEncoder with spaceToPlus off, using a character set
 * picked by greedy; greedy adds '/' to that set.
 */
package url

import encoding.PercentEncoder

private val reservedChars = PercentEncoder.unreservedChars() + " :,?#[]()@!\$&'*+;=%".toList()
private val pathReservedChars = reservedChars + '/'

fun String.encode(greedy: Boolean = false): String {
    val reserved = if (greedy) pathReservedChars else reservedChars
    return PercentEncoder.encodeWith(this, reserved, spaceToPlus = false)
}
