/*
 * Holds the UI state for a demo-product history list: a loading flag, the sessions and an optional
 * error message.
 */
package pelnenex

import kotlinx.coroutines.flow.StateFlow

data class DemoProductHistoryListState(
    val loading: Boolean = false,
    val items: List<UiDemoProductSession> = emptyList(),
    val error: String? = null,
) {
    /**
     * Each session exposes its two users as StateFlows, so their values can change after the list
     * is built.
     */
    data class UiDemoProductSession(
        val id: String,
        val checkOutTeamMemberFlow: StateFlow<UiUser?>,
        val userFlow: StateFlow<UiUser?>,
        val duration: String,
        val startTime: String,
        val endTime: String?,
        val note: String?,
        val groupHeader: String,
    )

    data class UiUser(
        val fullName: String,
        val initials: String,
        val pictureUrl: String?,
    )
}
