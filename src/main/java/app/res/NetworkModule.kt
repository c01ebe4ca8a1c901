package app.res

/**
 * A module that a branding switches on through AppSettings.modules. Nothing in the tree reads a
 * member of it yet.
 */
interface NetworkModule
