/*
 * Lists the communication center tabs with their icon and title resources; each index equals the
 * constant's position in declaration order, running from 0 to 4.
 */
package app.communication

import app.res.ResourceIds
import app.res.StringIds

enum class CommunicationCenterTab(val index: Int, val iconResId: Int, val titleResId: Int) {
    DASHBOARD(0, ResourceIds.ic_statistics, StringIds.network_tab_title_dashboard),
    PARTICIPANTS(1, ResourceIds.ic_profile, StringIds.network_tab_title_participants),
    MEETINGS(2, ResourceIds.ic_my_schedule, StringIds.dhbn_btn_match),
    CHAT(3, ResourceIds.ic_chat, StringIds.network_tab_title_chat),
    CONTACTS(4, ResourceIds.ic_contacts, StringIds.network_tab_title_contacts)

}
