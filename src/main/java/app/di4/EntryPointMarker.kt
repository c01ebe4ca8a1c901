package app.di4

/**
 * Marks an interface that is read from the application's component through [ComponentInjector].
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class EntryPointMarker
