package app.annotations

import br.a_2
import br.d
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.c
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.g
import zr.h

class LazyAnnotations(
    private val context: xq.g,
    private val annotationOwner: d,
    private val skipDefaults: Boolean = false,
) : g {
    private val annotationCache: h<a_2, c> =
        context.a().u().h { annotation: a_2 ->
            vq.c.e(annotation, context, skipDefaults)
        }

    /**
     * Falls back to vq.c.a when the owner lacks fqName or mapping it yields null.
     */
    override fun f(fqName: kr.c): c? {
        val annotation = annotationOwner.f(fqName)
        if (annotation != null) {
            val desc = annotationCache.invoke(annotation)
            if (desc != null) return desc
        }
        return vq.c.a(fqName, annotationOwner, context)
    }

    /**
     * Not empty when B() is true, even with no listed annotations.
     */
    override fun isEmpty(): Boolean =
        annotationOwner.annotations.isEmpty() && !annotationOwner.B()

    /**
     * Null results are dropped; the vq.c.a entry comes after the owner's annotations.
     */
    override fun iterator(): Iterator<c> =
        (annotationOwner.annotations.asSequence().map(annotationCache) +
            vq.c.a(jq.k.a_2.y, annotationOwner, context))
            .filterNotNull()
            .iterator()
}
