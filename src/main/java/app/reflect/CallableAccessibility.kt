/*
 * Reads and sets the JVM accessibility flag of the reflective members behind a Kotlin callable.
 * Each kind of callable is mapped to its backing field, getter, setter, Java method or
 * constructor. When reading, members that do not exist count as accessible; when setting, they are
 * skipped. Any other kind of callable throws UnsupportedOperationException.
 */
package app.reflect

import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.asKCallableImpl

/**
 * Returns true only if every existing member has its flag set. KMutableProperty is matched before
 * KProperty because every mutable property is also a KProperty, and this order is what makes the
 * setter part of the check.
 */
fun KCallable<*>.isAccessible(): Boolean = when (this) {
    is KMutableProperty<*> -> (this.javaField?.isAccessible ?: true) && (this.javaGetter?.isAccessible ?: true) && (this.javaSetter?.isAccessible ?: true)
    is KProperty<*> -> (this.javaField?.isAccessible ?: true) && (this.javaGetter?.isAccessible ?: true)
    is KProperty.Getter<*> -> (this.property.javaField?.isAccessible ?: true) && (this.javaMethod?.isAccessible ?: true)
    is KMutableProperty.Setter<*> -> (this.property.javaField?.isAccessible ?: true) && (this.javaMethod?.isAccessible ?: true)
    is KFunction<*> -> {
        (this.javaMethod?.isAccessible ?: true) &&
            ((this.asKCallableImpl()?.defaultCaller?.member as? AccessibleObject)?.isAccessible ?: true) &&
            (this.javaConstructor?.isAccessible ?: true)
    }
    else -> throw UnsupportedOperationException("Unknown callable: $this (${this.javaClass})")
}

/**
 * Uses the same branch order and member lookups as isAccessible, and safe calls skip any member
 * that does not exist.
 */
fun KCallable<*>.setAccessible(value: Boolean) {
    when (this) {
        is KMutableProperty<*> -> { this.javaField?.isAccessible = value; this.javaGetter?.isAccessible = value; this.javaSetter?.isAccessible = value }
        is KProperty<*> -> { this.javaField?.isAccessible = value; this.javaGetter?.isAccessible = value }
        is KProperty.Getter<*> -> { this.property.javaField?.isAccessible = value; this.javaMethod?.isAccessible = value }
        is KMutableProperty.Setter<*> -> { this.property.javaField?.isAccessible = value; this.javaMethod?.isAccessible = value }
        is KFunction<*> -> { this.javaMethod?.isAccessible = value; (this.asKCallableImpl()?.defaultCaller?.member as? AccessibleObject)?.isAccessible = true; this.javaConstructor?.isAccessible = value }
        else -> throw UnsupportedOperationException("Unknown callable: $this (${this.javaClass})")
    }
}
