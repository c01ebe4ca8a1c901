/*
 * Lists the actions the debug menu can send; the singletons carry no data, the rest carry their
 * inputs.
 */
package localnotification.debug

sealed interface MenuEvent {
    object Initialize : MenuEvent
    object Refresh : MenuEvent
    object Dismiss : MenuEvent
    data class OnScheduleNotification(val templateId: String, val delaySeconds: Int) : MenuEvent
    data class OnClearTemplateUsageClicked(val templateId: String) : MenuEvent
    /**
     * Input stays raw text, so any parsing happens wherever events are handled.
     */
    data class OnNotificationLimitInputChanged(val input: String) : MenuEvent
    data class OnMinIntervalInputChanged(val input: String) : MenuEvent
    data class OnToggleTestMode(val enabled: Boolean) : MenuEvent
}
