/*
 * Saves a NameDisplayMode as text under the key that MarkerVisibilityLoader reads.
 */
package app.solrarix.settings

import app.solrarix.options.NameDisplayMode
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Inject

class MarkerVisibilityWriter @Inject constructor(private val storage: PreferenceStore2) {

    fun setMarkerVisibility(value: NameDisplayMode) {
        // The loader parses this text with valueOf, so toString must give the constant's name.
        storage.put(PreferenceStore2.PreferenceKey.GM_HALL_PLAN_STAND_MARKER_VISIBILITY, value.toString())
    }
}
