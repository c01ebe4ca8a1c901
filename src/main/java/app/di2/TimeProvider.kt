/*
 * Hands out suppliers that read the clock only when invoked, rather than values fixed when the
 * supplier is created.
 */
package app.di2

import android.icu.util.Calendar
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.util.Date

object TimeProvider {
    /**
     * Each read creates a new Calendar set to the current time, and nothing is cached.
     */
    val calendar: Calendar
        get() = Calendar.getInstance()

    private fun currentTimeText() = AppUtils.formatIso8601(Calendar.getInstance().time)
    private fun currentTimeMillis() = System.currentTimeMillis()
    private fun currentDate() = Date()

    fun timeTextSupplier(): () -> String = { currentTimeText() }
    fun millisSupplier() = MillisSupplier(::currentTimeMillis)
    fun dateSupplier() = DateGenerator { currentDate() }
}
