/*
 * An empty class with no members, kept from unused warnings.
 */
package app.routing2

@Suppress("unused")
class EmptyStabilityMarker
