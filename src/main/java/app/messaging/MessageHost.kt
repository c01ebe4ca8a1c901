package app.messaging

import android.content.Context
import app.res.StringIds
import java.util.Queue

/**
 * Host for queuing UI components for display on an Activity.
 */
// MessageHost accepts messages
interface MessageHost {
    /**
     * Do not access directly.
     */
    val stateMessageQueue: Queue<UiComponent>

    /**
     * Queue a UI component for display on an Activity if no component with the same code is already queued.
     * @param configurator the callback to configure it.
     */
    fun appendStateMessage(
        configurator: UiComponent.UiComponentBuilder.() -> UiComponent.UiComponentBuilder
    ) {
        // The duplicate check runs after build, so the code is the one the configurator finally
        // set. Components with a null code also block further null-code components.
        val component = UiComponent.UiComponentBuilder().configurator().build()
        // Do not add duplicate messages to the queue
        if (stateMessageQueue.none { it.code == component.code }) {
            // The host never shows this directly. It waits in the queue until showQueued is
            // called.
            stateMessageQueue.add(component)
        }
    }

    /**
     * Queue a UI component for display on an Activity, configuring from a data state message.
     * @param dataStateMessage the message used to set configurator properties, or no component if null
     * @param configurator the callback to configure it.
     */
    fun handleDataStateMessage(
        dataStateMessage: DataState.Message?,
        configurator: UiComponent.UiComponentBuilder.(DataState.Message) -> UiComponent.UiComponentBuilder
    ) {
        // A null message queues nothing.
        dataStateMessage?.let { message ->
            // Do not add duplicate messages to the queue
            if (stateMessageQueue.none { it.code == message.code }) {
                // setCode has to come before the configurator, because toDialog and toToast copy
                // the current code into the new builder. A later setCode inside the configurator
                // replaces it.
                stateMessageQueue.add(
                    UiComponent.UiComponentBuilder()
                        .setCode(message.code)
                        .configurator(message)
                        .build()
                )
            }
        }
    }

    /**
     * Queue a [DialogBuilder] for display on an Activity with default message and button
     * @see appendDataStateDialog
     */
    fun appendGenericDialog() {
        // setCode returns the base builder type, but the object is still a DialogBuilder, so
        // build() dispatches to the dialog build.
        appendStateMessage {
            toDialog()
                .setTitleRes(StringIds.genericDialogTitle)
                .setMessageRes(StringIds.genericDialogMessage)
                .setCode("genericDialog")
        }
    }

    /**
     * Queue a [ToastBuilder] for display on an Activity with default text
     * @see appendDataStateToast
     */
    fun appendGenericToast() {
        appendStateMessage {
            toToast()
                .setTextRes(StringIds.genericToastText)
                .setCode("genericToast")
        }
    }

    /**
     * Queue a [DialogBuilder] for display on an Activity for the [DataState.Message].
     * @param message the message that triggers the dialog, or no dialog if null
     */
    fun appendDataStateDialog(message: DataState.Message?) {
        handleDataStateMessage(message) {
            toDialog()
                .setTitleRes(StringIds.genericDialogTitle)
                .setMessageRes(StringIds.genericDialogMessage)
                .setCode(it.code)
        }
    }

    /**
     * Queue a [ToastBuilder] for display on an Activity for the [DataState.Message].
     * @param message the message that triggers the toast, or no toast if null
     */
    fun appendDataStateToast(message: DataState.Message?) {
        handleDataStateMessage(message) {
            toToast()
                .setTextRes(StringIds.genericToastText)
                .setCode(it.code)
        }
    }

    /**
     * Drop every queued UI component without showing it.
     */
    fun clearMessages() {
        stateMessageQueue.clear()
    }

    /**
     * Show and dequeue any UI components in the Activity's message queue.
     * @param context used to display the UI components
     */
    fun showQueued(context: Context) {
        // poll returns null once the queue is empty, so this drains every item, including any
        // added while showing. Dialog show does not block, so several dialogs can open at once.
        var item = stateMessageQueue.poll()
        while (item != null) {
            item.show(context)
            item = stateMessageQueue.poll()
        }
    }
}
