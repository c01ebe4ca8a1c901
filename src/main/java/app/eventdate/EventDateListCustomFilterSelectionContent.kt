/*
 * Renders the body of an event-date filter panel with three selection groups for days, categories
 * and locations. Each group shows the current selection as text and, when tapped, starts an item
 * picker through an activity-result launcher. The returned id strings are copied into the active
 * EventDateFilter, and the new filter is passed out through onCustomFilterChanged. The caller owns
 * the filter state: this code only reads activeFilter and emits changed copies. A fixed header
 * above the scrolling groups holds the title and a reset action that calls onFilterReset.
 */
package app.eventdate

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.catalog.Category
import app.event4.SettingsRecord
import app.extensions.toDate
import app.extensions.withSecondaryAlpha
import app.res.R2
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerListContract
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerRequest
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import event.filter.EventDateFilter
import filterbar.selectionGroupContent
import filterbar.textSelectItem
import java.time.LocalDate
import ui.sheet.ListBottomSpacer

@Composable
fun EventDateListCustomFilterSelectionContent(
    activeFilter: EventDateFilter,
    categories: List<Category>,
    locations: List<SettingsRecord>,
    days: List<LocalDate>,
    onCustomFilterChanged: (EventDateFilter) -> Unit,
    onFilterReset: () -> Unit,
) {
    // A null result, as when the picker is closed without a choice, leaves the filter untouched.
    // Each launcher replaces only its own field in a copy of activeFilter, so the other two
    // selections are kept.
    val onCategoriesChanged =
        rememberLauncherForActivityResult(ItemPickerListContract()) { categoryIds ->
            categoryIds ?: return@rememberLauncherForActivityResult
            onCustomFilterChanged(activeFilter.copy(categoryIds = categoryIds))
        }
    val onLocationsChanged =
        rememberLauncherForActivityResult(ItemPickerListContract()) { locationIds ->
            locationIds ?: return@rememberLauncherForActivityResult
            onCustomFilterChanged(activeFilter.copy(locationIds = locationIds))
        }
    val onDatesChanged = rememberLauncherForActivityResult(ItemPickerListContract()) { date ->
        date ?: return@rememberLauncherForActivityResult
        // Day ids are sent to the picker as LocalDate.toString() values in ISO form, which
        // LocalDate.parse reads back. A string in any other form would make parse throw a
        // DateTimeParseException.
        onCustomFilterChanged(activeFilter.copy(days = date.map { LocalDate.parse(it) }))
    }

    // These maps turn stored ids into display names for the summaries below. If two entries share
    // a key, toMap keeps the last one.
    val categoriesMap = categories.map { it.key to it.name }.toMap()
    val locationsMap = locations.map { it.id to it.name }.toMap()
    // Each day is formatted once here, and the text is reused for both the summary line and the
    // picker labels.
    val dateTextMap = days.map { it to DateUtils2.formatDate(it.toDate(), false) }.toMap()

    // Locations are sorted case-insensitively because each name is lowercased only for the
    // comparison. Categories get no such list, since their request carries only the selected ids.
    val pickableLocations = locations.sortedBy { it.name.lowercase() }
        .map { PickableItem(it.id, it.name) }
    // A day's picker id is its ISO string, the same form the day launcher parses back. If a day
    // has no formatted text, its raw string is used as the label.
    val pickableDates = days.map { PickableItem(it.toString(), dateTextMap[it] ?: it.toString()) }

    Column {
        // The header sits outside the scrolling column, so it stays in place while the groups
        // scroll.
        Header(onFilterReset = onFilterReset)

        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(16.dp))

            selectionGroupContent(
                title = stringResource(R2.String.filter_days_title),
                content = listOf {
                    val selectedDateValue = activeFilter.days
                    // An empty selection shows the placeholder. Otherwise the names are joined
                    // with joinToString's default ", " separator.
                    val selectedDateName = if (selectedDateValue.isEmpty()) {
                        stringResource(R2.String.filter_days_placeholder)
                    } else {
                        selectedDateValue.joinToString { dateTextMap[it] ?: it.toString() }
                    }
                    textSelectItem(
                        text = selectedDateName,
                        onClick = {
                            onDatesChanged.launch(
                                ItemPickerRequest.EventDateDayRequest(
                                    selectedDateValue.map { it.toString() },
                                    pickableDates
                                )
                            )
                        }
                    )
                }
            )

            selectionGroupContent(
                title = stringResource(R2.String.filter_categories_title),
                content = listOf {
                    val selectedCategoriesValue = activeFilter.categoryIds
                    val selectedCategoriesName = if (selectedCategoriesValue.isEmpty()) {
                        stringResource(R2.String.filter_categories_placeholder)
                    } else {
                        // An id that is missing from the map is shown as the raw id. For example,
                        // ids ["c1", "x"] with map {c1 → "Music"} render as "Music, x".
                        selectedCategoriesValue.joinToString { categoriesMap[it] ?: it }
                    }
                    textSelectItem(
                        text = selectedCategoriesName,
                        onClick = {
                            onCategoriesChanged.launch(
                                ItemPickerRequest.EventDateCategoryRequest(selectedCategoriesValue)
                            )
                        }
                    )
                }
            )

            selectionGroupContent(
                title = stringResource(R2.String.filter_locations_title),
                content = listOf {
                    val selectedLocations = activeFilter.locationIds
                    val selectedLocationsName = if (selectedLocations.isEmpty()) {
                        stringResource(R2.String.filter_locations_placeholder)
                    } else {
                        selectedLocations.joinToString { locationsMap[it] ?: it }
                    }
                    textSelectItem(
                        text = selectedLocationsName,
                        onClick = {
                            onLocationsChanged.launch(
                                ItemPickerRequest.EventDateLocationRequest(selectedLocations, pickableLocations)
                            )
                        }
                    )
                }
            )
            // Extra space after the last group lets it scroll well up from the bottom of the
            // scroll area.
            ListBottomSpacer(200.dp)
        }
    }
}

/**
 * Draws a small handle bar, then a centred title with the reset action laid over the end of the
 * same row.
 */
@Composable
private fun Header(
    onFilterReset: () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(4.dp))
            // This is a 32 by 4 dp pill, clipped to a circle and tinted with the content colour at
            // secondary alpha.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .clip(CircleShape)
                    .background(LocalContentColor.current.withSecondaryAlpha())
            )
            Box(Modifier.padding(horizontal = 8.dp)) {
                // Box children overlap, so this spacer does not shift the title. It only gives the
                // Box a minimum width of 48 dp.
                Spacer(Modifier.width(48.dp))
                // The title fills the width and centres its text, so the reset label aligned at
                // CenterEnd is drawn over its right side instead of pushing it aside.
                Text(
                    text = stringResource(R2.String.filter_header_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp)
                        .align(Alignment.Center),
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                )
                // Clipping before clickable gives the ripple a circular shape. Padding after
                // clickable sits inside the click area, which makes the touch target larger than
                // the text.
                Text(
                    text = stringResource(R2.String.filter_reset),
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable { onFilterReset() }
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                        .align(Alignment.CenterEnd),
                    style = TextStyle(
                        fontSize = 12.sp,
                        color = LocalContentColor.current.withSecondaryAlpha()
                    )
                )
            }
        }
    }
}
