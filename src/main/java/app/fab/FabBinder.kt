/*
 * Marks binders as FabEvents types without declaring any members of their own.
 */
package app.fab

interface FabBinder : FabEvents
