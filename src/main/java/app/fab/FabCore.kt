package app.fab

/**
 * The supertype that FabController and FabHost name; neither, and no caller, uses a member of it,
 * so it declares none.
 */
interface FabCore
