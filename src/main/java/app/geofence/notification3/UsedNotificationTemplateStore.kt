/*
 * Keeps the set of used notification template ids in PreferenceStore2, and updateUsedTemplateIds
 * either clears that set or merges new ids into it.
 */
package app.geofence.notification3

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class UsedNotificationTemplateStore @Inject constructor(
    private val keyValueStorage: PreferenceStore2,
) {
    private fun clearUsedTemplateIds() {
        keyValueStorage.put(PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, emptySet<String>())
    }

    private fun addUsedTemplateIds(templateIds: List<String>) {
        val currentIds = keyValueStorage.get(PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, emptySet<String>())
        // A set union drops duplicates, so stored {a} plus [a, b] becomes {a, b}.
        keyValueStorage.put(PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, currentIds + templateIds)
    }

    fun updateUsedTemplateIds(templateIds: List<String>? = null) {
        // null, which is the default, clears the set, while an empty list rewrites the set
        // unchanged.
        if (templateIds == null) {
            clearUsedTemplateIds()
            return
        }
        addUsedTemplateIds(templateIds)
    }
}
