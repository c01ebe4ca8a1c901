/*
 * Extension that makes INFLEXIBLE JavaTypeAttributes for this usage; a given defaultType
 * descriptor becomes the sole visited type parameter, and the attributes' own default type stays
 * null.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor

fun TypeUsage.create(
    isForAnnotationParameter: Boolean = false,
    isRaw: Boolean = false,
    defaultType: TypeParameterDescriptor? = null
): JavaTypeAttributes {
    return JavaTypeAttributes(this, isRaw = isRaw, isForAnnotationParameter = isForAnnotationParameter, visitedTypeParameters = if (defaultType != null) setOf(defaultType) else null)
}
