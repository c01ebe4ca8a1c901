package app.types

import `as`.r1_2
import mq.f1_2

/**
 * Flexibility stays INFLEXIBLE. A non-null third argument becomes the only visited type parameter.
 */
fun r1_2.create(
    isForAnnotationParameter: Boolean = false,
    isRaw: Boolean = false,
    defaultType: f1_2? = null
): JavaTypeAttributes {
    return JavaTypeAttributes(this, isRaw = isRaw, isForAnnotationParameter = isForAnnotationParameter, visitedTypeParameters = if (defaultType != null) setOf(defaultType) else null)
}
