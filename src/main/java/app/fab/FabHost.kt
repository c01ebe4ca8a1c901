/*
 * Gives the host role a FabCore type, adding nothing beyond it.
 */
package app.fab

interface FabHost : FabCore
