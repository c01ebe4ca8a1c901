package app.fab

/**
 * The supertype that FabBinder, FabSource and FabSource.Listener name; none of them, and no caller,
 * uses a member of it, so it declares none.
 */
interface FabEvents
