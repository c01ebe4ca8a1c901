/*
 * Single-argument function object whose result is always null, whatever it receives.
 */
package app.solrarix

object NullResultFunction : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
