/*
 * Source and its nested Listener both extend FabEvents and declare nothing further.
 */
package app.fab

interface FabSource : FabEvents {
    interface Listener : FabEvents
}
