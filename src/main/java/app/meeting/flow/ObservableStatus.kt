package app.meeting.flow

import api.ObservableStatusValue
import kotlinx.coroutines.flow.Flow

/**
 * Observable source of [ObservableStatusValue] values.
 */
interface ObservableStatus {

    /**
     * The flow of [ObservableStatusValue] values.
     */
    val flow: Flow<ObservableStatusValue>

    /**
     * Whether this status source is active.
     */
    val isActive: Boolean
}
