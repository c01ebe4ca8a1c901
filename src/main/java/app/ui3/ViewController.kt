package app.ui3

/**
 * The supertype that app.fab2.FabController names; no caller uses a member of it, so it declares
 * none.
 */
interface ViewController
