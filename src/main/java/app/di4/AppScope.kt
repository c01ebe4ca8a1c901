package app.di4

/**
 * Marks a type that lives as long as the application.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AppScope
