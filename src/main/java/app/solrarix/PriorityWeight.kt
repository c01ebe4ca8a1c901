/*
 * Maps a priority string to a weight, and unknown strings weigh 0.0.
 */
package app.solrarix

fun weightOf(priority: String): Double = priority.parseWeight()

private fun String.parseWeight(): Double = when (this) {
	"required" -> 100.0
	"high" -> 50.0
	"low" -> 0.0
	else -> 0.0
}
