/*
 * Provides the reminder notification text provider only when a branded implementation exists.
 * There is no core fallback, so an empty Optional makes the call throw UnsupportedOperationError.
 */
package app.di2

import de.elmenex.messeapp.core.legacy.favorites.SubeventReminderService
import errors.UnsupportedOperationError
import kotlin.jvm.optionals.getOrNull
import java.util.Optional

abstract class ReminderMessageModule {
    companion object ReminderMessageProvider {
        fun provideReminderMessage(brandedInstance: Optional<SubeventReminderService.NotificationTextProvider>): SubeventReminderService.NotificationTextProvider {
            return brandedInstance.getOrNull() ?: throw UnsupportedOperationError("SubeventReminderService.ReminderMessageProvider is not implemented")
        }
    }
}
