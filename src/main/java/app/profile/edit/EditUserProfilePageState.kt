/*
 * Screen state for profile editing: status flags, per-page field lists, an optional scroll target
 * and the profile, exposed as a MessageHost.
 */
package app.profile.edit

import app.messaging.MessageHost
import app.messaging.UiComponent
import app.util.QueueFactory
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import java.util.Queue

/**
 * copy() keeps the same message queue object; only direct construction evaluates the QueueFactory
 * default.
 */
data class EditUserProfilePageState(
    val isLoading: Boolean = false,
    val showInvalidInput: Boolean = false,
    val fieldStatus: Map<UserProfilePageType, List<EditUserProfileFieldUI>>,
    val scrollToTrigger: EditUserProfileScrollToTrigger? = null,
    val userProfile: UserProfile,
    val demoProductConsentAccepted: Boolean? = null,
    override val stateMessageQueue: Queue<UiComponent> = QueueFactory.newQueue()
) : MessageHost
