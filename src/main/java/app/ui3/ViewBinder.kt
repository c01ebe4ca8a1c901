package app.ui3

/**
 * The supertype that app.fab2.FabBinder names; no caller uses a member of it, so it declares none.
 */
interface ViewBinder
