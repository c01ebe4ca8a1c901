package app.marker

/**
 * Marks an interface whose members the application's component provides.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ClassMarker
