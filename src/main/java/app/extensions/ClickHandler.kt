package app.extensions

import android.view.View
import app.event4.SettingsRecord
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.tools.ActionType
import venue.Stand

/**
 * The returned listener reads the record's fields at click time. The view argument is never used.
 */
fun SettingsRecord.clickHandler(): (v: View) -> Unit = {
    fun handleAction(record: SettingsRecord, v: View) {
        // A record without a category does nothing when clicked.
        val category = record.category ?: return
        val pageManager = AppHolder.service.pageManager
        when (category) {
            ActionType.PAGE_LINK -> {
                // If no page item matches firstAttribute, the click is silently ignored.
                val pageItem = pageManager.findPageItem(record.firstAttribute)
                if (pageItem != null) {
                    pageItem.putExtraParams(record.attributeMap)
                    pageItem.openPage()
                }
            }

            ActionType.STAND_LINK -> {
                val stand = record.realm
                    .where(Stand::class.java)
                    .equalTo("realmId", record.firstAttribute)
                    .findFirst()

                if (stand != null) {
                    // With the map hall plan, the stand is marked on the resources page. Otherwise,
                    // the web hall plan opens on the stand's hall with the stand marked.
                    val pageItem = if (AppHolder.service.tableAdapter.useNewHallPlan()) {
                        pageManager.resources
                            .withMarkedStandId(stand.realmId)
                            .build()
                    } else {
                        pageManager.preferences
                            .withHallName(stand.hall.label)
                            .withMarkedStandName(stand.realmId)
                            .build()
                    }
                    pageItem.openPage()
                }
            }

            else -> {
                // Every other category is handed to the action router without a view.
                AppHolder.service.actionRouter.createActionWithParam(
                    null,
                    category,
                    record.firstAttribute
                )
            }
        }
    }
    handleAction(this, it)
}
