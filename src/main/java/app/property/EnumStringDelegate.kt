package app.property

import kotlin.reflect.KProperty

class EnumStringDelegate<R, E : Enum<E>>(private val initValue: E,
                                         private val getter: () -> String,
                                         private val setter: (String) -> Unit) {

    /**
     * The initial value's name is written through the setter as soon as the delegate is created.
     */
    init {
        setter(initValue.name)
    }

    /**
     * Reads the stored name back as the constant of the same enum.
     */
    operator fun getValue(thisRef: R, property: KProperty<*>): E =
        java.lang.Enum.valueOf(initValue.declaringJavaClass, getter())

    /**
     * The constant's name is stored, so renaming a constant changes the stored string.
     */
    operator fun setValue(thisRef: R, property: KProperty<*>, value: E) {
        setter(value.name)
    }
}
