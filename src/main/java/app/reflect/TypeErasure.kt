package app.reflect

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

/**
 * Recurses when a bound is itself a type parameter, so T : U erases through U. With <T :
 * Comparable<T>> the only bound is an interface, so T erases to Comparable.
 */
val KClassifier.jvmErasure: KClass<*>
    get() {
        return when (this) {
            // Simple case: [Class]
            is KClass<*> -> this
            // Otherwise, use the first upper bound that is a class (neither interface nor annotation),
            // falling back to the first upper bound and then to Any:
            is KTypeParameter -> {
                val firstClassBound = this.upperBounds.firstOrNull {
                    // Assumes each bound is a KTypeImpl. Any other KType implementation throws
                    // ClassCastException.
                    val classDescriptor = (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                    classDescriptor != null && classDescriptor.kind != ClassKind.INTERFACE && classDescriptor.kind != ClassKind.ANNOTATION_CLASS
                }
                (firstClassBound ?: this.upperBounds.firstOrNull())?.jvmErasure ?: Any::class
            }
            // Anything else is unsupported:
            else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
        }
    }

/**
 * @see [jvmErasure]
 */
val KType.jvmErasure: KClass<*>
    get() = this.classifier?.jvmErasure
            ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
