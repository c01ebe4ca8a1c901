/*
 * Wraps a Java annotation owner in a lazily resolving Annotations view bound to this resolver
 * context.
 */
package app.annotations

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationOwner
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations

fun kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext.createLazyAnnotations(annotationsOwner: JavaAnnotationOwner): Annotations =
    LazyAnnotations(this, annotationsOwner)
