/*
 * Supplies the requests list screen to its base class by creating a new fragment, and reports an
 * empty tracking parameter set.
 */
package app.hilt

import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import ui.sheet.StringStateBase

class RequestsListPresenter @Inject constructor() : StringStateBase() {
    override fun getTracking(): TrackingParams = tracking

    private val tracking = TrackingParams()

    override fun createFragment(): RequestsListFragment {
        return RequestsListFragment.create()
    }

}
