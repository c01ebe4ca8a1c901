package app.messaging

import java.util.LinkedList
import java.util.Queue
import jobs.LocalServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The pickers, the profile form and the chat (P8-P10) queue a load error's dialog or toast through MessageHost; the
 * same error coming again while its message still waits must not stack a second one.
 */
@RunWith(RobolectricTestRunner::class)
class MessageHostRulesTest : LocalServerTest() {

    private class Host : MessageHost {
        override val stateMessageQueue: Queue<UiComponent> = LinkedList()
    }

    @Test
    fun aRepeatedErrorIsQueuedOnceAndAnotherErrorBesideIt() {
        val host = Host()
        host.appendDataStateDialog(DataState.Message("LoadLocations.Error"))
        host.appendDataStateDialog(DataState.Message("LoadLocations.Error"))
        host.appendDataStateToast(DataState.Message("LoadUsers.Error"))
        host.appendDataStateToast(DataState.Message("LoadUsers.Error"))
        assertEquals(listOf("LoadLocations.Error", "LoadUsers.Error"), host.stateMessageQueue.map { it.code })
    }
}
