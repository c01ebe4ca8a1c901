package annotation

/**
 * Marks a declaration for readers; it has no effect at run time.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ClassMarker
