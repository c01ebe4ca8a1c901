/*
 * Shows the part-of-organization dialog and passes postRequestAndFinish as its callback, which
 * posts a REQUEST failure event and then finishes the currently tracked activity.
 * RequestOrgaConnectionAction calls run inside Dispatchers.Main.
 */
package app.backend

import app.event3.MatchConnectionRequestFailedEvent
import app.res.AppHolder
import app.res.StringIds
import org.greenrobot.eventbus.EventBus

internal class RequestOrgaConnectionFinishAction(private val targetId: String) {
    fun run() {
        BackendHelper.showDialogStatic(
            StringIds.partOfOrganizationTitle,
            StringIds.partOfOrganizationMessage,
            ::postRequestAndFinish,
        )
    }

    private fun postRequestAndFinish() {
        EventBus.getDefault().post(
            MatchConnectionRequestFailedEvent(MatchRepository.ConnectionAction.REQUEST, targetId),
        )
        // When no activity is tracked, nothing is finished, but the failure event has already been
        // posted.
        AppHolder.getService().getActivityTracker().currentActivity?.finish()
    }
}
