package app.defaults

/**
 * Default implementation of [Defaults].
 */
internal object DefaultImpl : Defaults
