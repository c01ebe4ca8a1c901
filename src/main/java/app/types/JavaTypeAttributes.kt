/*
 * Immutable bundle of how a Java type is being used: usage, flexibility, rawness,
 * annotation-parameter flag, visited type parameters and a default type. The with* methods and d
 * never change an instance; they return a copy from create with one value replaced. equals and
 * hashCode build on the inherited a() and b() plus flexibility and the two flags, and toString
 * prints every field.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import kotlin.reflect.jvm.internal.impl.types.ErasureTypeAttributes
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor

/**
 * Usage, visited set and default type also go up to ErasureTypeAttributes, while this class keeps
 * its own copies, which the overrides below return.
 */
class JavaTypeAttributes(
    private val howThisTypeIsUsed: TypeUsage,
    private val flexibility: JavaTypeFlexibility = JavaTypeFlexibility.INFLEXIBLE,
    private val isRaw: Boolean = false,
    private val isForAnnotationParameter: Boolean = false,
    private val visitedTypeParameters: Set<TypeParameterDescriptor>? = null,
    private val defaultType: SimpleType? = null
) : ErasureTypeAttributes(howThisTypeIsUsed, visitedTypeParameters, defaultType) {
    override fun getDefaultType(): SimpleType? {
        return this.defaultType
    }

    override fun getHowThisTypeIsUsed(): TypeUsage {
        return this.howThisTypeIsUsed
    }

    override fun getVisitedTypeParameters(): Set<TypeParameterDescriptor>? {
        return this.visitedTypeParameters
    }

    fun getFlexibility(): JavaTypeFlexibility {
        return this.flexibility
    }

    fun isForAnnotationParameter(): Boolean {
        return this.isForAnnotationParameter
    }

    fun isRaw(): Boolean {
        return this.isRaw
    }

    /**
     * Each parameter defaults to this instance's value, so callers name only what changes; e.g.
     * withRaw(true) copies everything else unchanged.
     */
    fun create(
        howThisTypeIsUsed: TypeUsage = this.howThisTypeIsUsed,
        flexibility: JavaTypeFlexibility = this.flexibility,
        isRaw: Boolean = this.isRaw,
        isForAnnotationParameter: Boolean = this.isForAnnotationParameter,
        visitedTypeParameters: Set<TypeParameterDescriptor>? = this.visitedTypeParameters,
        defaultType: SimpleType? = this.defaultType
    ): JavaTypeAttributes {
        return JavaTypeAttributes(howThisTypeIsUsed, flexibility, isRaw, isForAnnotationParameter, visitedTypeParameters, defaultType)
    }

    fun withRaw(raw: Boolean): JavaTypeAttributes {
        return create(isRaw = raw)
    }

    override fun withDefaultType(defaultType: SimpleType?): JavaTypeAttributes {
        return create(defaultType = defaultType)
    }

    fun withFlexibility(flexibility: JavaTypeFlexibility): JavaTypeAttributes {
        return create(flexibility = flexibility)
    }

    override fun d(typeParameter: TypeParameterDescriptor): JavaTypeAttributes {
        // Set.plus returns a new set, so the receiver's visited set stays as it was; when c()
        // returns null, the copy holds just this parameter.
        return create(visitedTypeParameters = c()?.plus(typeParameter) ?: setOf(typeParameter))
    }

    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) {
            return false
        }
        // Equality rests on a() and b() together with flexibility and both flags; the visited set
        // and defaultType fields are not compared themselves.
        return other.a() == this.a()
                && other.b() == this.b()
                && other.flexibility == this.flexibility
                && other.isRaw == this.isRaw
                && other.isForAnnotationParameter == this.isForAnnotationParameter
    }

    override fun hashCode(): Int {
        var result = a()?.hashCode() ?: 0
        // Each step computes result = result + result*31 + next, i.e. 32*result + next; e.g.
        // result 1 and next hash 2 give 34.
        result += result * 31 + b().hashCode()
        result += result * 31 + this.flexibility.hashCode()
        result += result * 31 + if (this.isRaw) 1 else 0
        result += result * 31 + if (this.isForAnnotationParameter) 1 else 0
        return result
    }

    override fun toString(): String {
        return "JavaTypeAttributes(howThisTypeIsUsed=" + this.howThisTypeIsUsed +
                ", flexibility=" + this.flexibility +
                ", isRaw=" + this.isRaw +
                ", isForAnnotationParameter=" + this.isForAnnotationParameter +
                ", visitedTypeParameters=" + this.visitedTypeParameters +
                ", defaultType=" + this.defaultType + ")"
    }
}
