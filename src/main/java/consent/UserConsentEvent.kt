/*
 * Four events carry no data and are single objects; ConsentChanged names an item by its id, and
 * ShowDocument carries the whole item together with a Context.
 */
package consent

import android.content.Context

/**
 * What the user does on the consent screen.
 */
sealed class UserConsentEvent {
    object Retry : UserConsentEvent()
    object Accept : UserConsentEvent()
    object Decline : UserConsentEvent()
    object CloseClicked : UserConsentEvent()
    data class ConsentChanged(val id: String) : UserConsentEvent()
    data class ShowDocument(val item: ConsentItem, val context: Context) : UserConsentEvent()
}
