/*
 * Defines a sealed class whose only subtype is the singleton Instance.
 */
package pelnenex

sealed class SealedMarker {
    object Instance : SealedMarker()
}
