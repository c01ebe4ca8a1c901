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
                    // In tablet mode, the stand is marked on the resources page. Otherwise, the
                    // preferences page opens filtered by the stand's hall and id.
                    val pageItem = if (AppHolder.service.tableAdapter.isTabletMode) {
                        pageManager.resources
                            .withMarkedStandId(stand.realmId)
                            .build()
                    } else {
                        pageManager.preferences
                            .withHallId(stand.hall.hallId)
                            .withCategoryId(stand.realmId)
                            .build()
                    }
                    pageItem.openPage()
                }
            }

            else -> {
                // Every other category is handed to dispatch without a view.
                AppHolder.service.database.dispatch(
                    nullableView = null,
                    category = category,
                    firstAttribute = record.firstAttribute
                )
            }
        }
    }
    handleAction(this, it)
}
