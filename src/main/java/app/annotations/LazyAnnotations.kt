/*
 * Presents a Java element's annotations as descriptors, converting each JavaAnnotation only when
 * asked through JavaAnnotationMapper.mapOrResolveJavaAnnotation inside a memoized function. Lookup
 * by name and iteration both go through that same cache. Both also consult
 * findMappedJavaAnnotation, which can supply a descriptor the owner's raw annotation list does not
 * hold directly. The skipDefaults flag is passed unchanged into every mapping call.
 */
package app.annotations

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotation
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationOwner
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.storage.MemoizedFunctionToNullable

class LazyAnnotations(
    private val context: kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext,
    private val annotationOwner: JavaAnnotationOwner,
    private val skipDefaults: Boolean = false,
) : Annotations {
    /**
     * Created once per instance; the mapping may return null, and both readers below treat null as
     * no descriptor.
     */
    private val annotationCache: MemoizedFunctionToNullable<JavaAnnotation, AnnotationDescriptor> =
        context.a().u().h { annotation: JavaAnnotation ->
            kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper.mapOrResolveJavaAnnotation(annotation, context, skipDefaults)
        }

    /**
     * Falls back to JavaAnnotationMapper.findMappedJavaAnnotation when the owner lacks fqName or mapping it yields null.
     */
    override fun f(fqName: kotlin.reflect.jvm.internal.impl.name.FqName): AnnotationDescriptor? {
        val annotation = annotationOwner.f(fqName)
        if (annotation != null) {
            val desc = annotationCache.invoke(annotation)
            if (desc != null) return desc
        }
        return kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper.findMappedJavaAnnotation(fqName, annotationOwner, context)
    }

    /**
     * Reads only the owner's raw list, so an owner whose annotations all map to null still reports
     * non-empty.
     */
    override fun isEmpty(): Boolean =
        annotationOwner.annotations.isEmpty() && !annotationOwner.B()

    /**
     * Null results are dropped; the findMappedJavaAnnotation entry comes after the owner's annotations.
     */
    override fun iterator(): Iterator<AnnotationDescriptor> =
        (annotationOwner.annotations.asSequence().map(annotationCache) +
            kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper.findMappedJavaAnnotation(kotlin.reflect.jvm.internal.impl.builtins.StandardNames.FqNames.deprecated, annotationOwner, context))
            .filterNotNull()
            .iterator()
}
