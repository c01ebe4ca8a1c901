package fragments

import androidx.fragment.app.Fragment
import app.bridge.ScheduleBridge
import javax.inject.Inject
import schedule.content.ScheduleFragment

/**
 * The schedule page's fragment: each call returns a new ScheduleFragment.
 */
class ScheduleFragmentBridge @Inject constructor() : ScheduleBridge {
    override fun create(): Fragment = ScheduleFragment.create()
}
