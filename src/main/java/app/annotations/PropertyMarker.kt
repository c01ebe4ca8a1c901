package app.annotations

/**
 * Marks a property for readers; it has no effect at run time.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PropertyMarker
