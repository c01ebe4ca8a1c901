/*
 * Property delegate that stores a Date as text through caller-supplied getter and setter lambdas,
 * converting with the given SimpleDateFormat in both directions.
 */
package app.property

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.reflect.KProperty

class DateStringDelegate<R>(private val dateFormat: SimpleDateFormat,
                            private val getter: () -> String?,
                            private val setter: (String) -> Unit) {

    operator fun getValue(thisRef: R, property: KProperty<*>): Date? {
        val s = getter()
        return s?.let { dateFormat.parse(s) }
    }
    /**
     * A null value is ignored, so the stored string stays unchanged.
     */
    operator fun setValue(thisRef: R, property: KProperty<*>, value: Date?): Unit? =
        value?.let { setter(dateFormat.format(it)) }
}
