/*
 * Reads the stored stand marker visibility and turns it into a NameDisplayMode, with NAME as the
 * result when nothing is stored.
 */
package app.solrarix.settings

import app.solrarix.options.NameDisplayMode
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Inject

class MarkerVisibilityLoader @Inject constructor(private val storage: PreferenceStore2) {

    val markerVisibility: NameDisplayMode
        get() = storage.get(
            PreferenceStore2.PreferenceKey.GM_HALL_PLAN_STAND_MARKER_VISIBILITY,
            NameDisplayMode.NAME.toString()
        )?.let {
            // The stored text must match a constant name exactly, or valueOf throws and NAME is
            // used.
            try {
                NameDisplayMode.valueOf(it)
            } catch (e: Throwable) {
                NameDisplayMode.NAME
            }
        } ?: NameDisplayMode.NAME
}
