/*
 * Shows a titled row of five tappable rating icons and keeps the chosen rating in local Compose
 * state. The starting value is the constructor rating unless the Bundle returned by
 * saveInstanceState() holds one under lead_rating_section_rating. Each tap updates the state,
 * stores the new value in a Bundle passed to restoreState (skipped in previews) and then reports
 * it through onRatingChanged.
 */
package app.dravirio

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.ColorValueIds
import app.res.ResourceIds
import app.sections2.ComposeSection
import badges.SectionHeader

class LeadRatingSection(
    id: String?,
    private val sectionTitle: String,
    private val rating: Int,
    private val showShadow: Boolean,
    private val onRatingChanged: (Int) -> Unit,
) :  ComposeSection(id
) {

    @Composable
    override fun Content() {
        // Read once per composition so that both the remember block and the click handler skip
        // instance-state access while rendering a preview.
        val inspectionMode = LocalInspectionMode.current
        // A previously saved rating wins over the initial one, except in previews
        val initialRating = remember(this.rating) {
            // A non-Bundle result casts to null, and a missing key falls back through getInt's
            // default, so either case starts at the constructor rating.
            val restored = if (!inspectionMode) saveInstanceState() as? Bundle else null
            restored?.getInt("lead_rating_section_rating", this.rating) ?: this.rating
        }
        // Keyed on the constructor rating, so a new value discards earlier taps, while
        // recompositions with the same value keep them.
        var rating by remember(this.rating) { mutableStateOf(initialRating) }
        val primaryColor = colorResource(id = ColorValueIds.ratingTint)
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SectionHeader(sectionTitle, false, 0) { }

            Row(
                modifier = Modifier.padding(start = 8.dp, top = 4.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Icon i is selected when i is below the rating, so rating 3 fills icons 0 to 2
                // and rating 0 fills none.
                repeat(5) { i ->
                    val icon = if (i < rating) {
                        ResourceIds.ratingSelected
                    } else {
                        ResourceIds.ratingUnselected
                    }

                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable {
                                // Tapping the icon equal to the current rating clears it. With
                                // rating 3, tapping i = 2 gives 0 and tapping i = 4 gives 5.
                                rating = if (rating == i + 1) {
                                    0
                                } else {
                                    i + 1
                                }

                                if (!inspectionMode) {
                                    // Each tap builds a fresh Bundle that holds only the current
                                    // rating, under the same key read at startup.
                                    val state = Bundle()
                                    state.putInt("lead_rating_section_rating", rating)
                                    restoreState(state)
                                }

                                // Runs after the state update, so callers receive the new value,
                                // including 0 when the rating is cleared.
                                onRatingChanged(rating)
                            }
                            .padding(8.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            painter = painterResource(id = icon),
                            contentDescription = null,
                            tint = primaryColor
                        )
                    }
                }
            }
        }
    }

    override fun isCardMode(): Boolean {
        return showShadow
    }

    /**
     * Returns true even at rating 0.
     */
    override fun hasContent(): Boolean {
        return true
    }

}
