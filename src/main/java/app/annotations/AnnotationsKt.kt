package app.annotations

import br.d
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.g

/**
 * skipDefaults keeps its default of false.
 */
fun xq.g.createLazyAnnotations(annotationsOwner: d): g =
    LazyAnnotations(this, annotationsOwner)
