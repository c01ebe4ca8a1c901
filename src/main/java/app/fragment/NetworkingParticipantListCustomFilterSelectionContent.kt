/*
 * Renders a filter panel for a participant list: a fixed header with a reset action, then a
 * scrollable column of titled groups with one row per filter category. FilterSelectionContent
 * walks the groups it is given and hands each group's rows to selectionGroupContent as lambdas.
 * FilterItem picks the row type for each category: either a switch bound to a boolean on the
 * active filter, or a text row that opens an item picker. Every change leaves through
 * onCustomFilterChanged as a FilterCriterion, and no filter state is kept here. A new value only
 * shows once the caller passes back an updated activeFilter.
 */
package app.fragment

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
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
import app.extensions.withSecondaryAlpha
import app.res.StringIds
import app.contacts.ContactFilter.CustomFilter
import app.contacts.ContactFilter.FilterCategory
import app.contacts.ContactFilter.FilterCriterion
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerRequest
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerListContract
import filterbar.selectionGroupContent
import filterbar.switchSelectItem
import filterbar.textSelectItem
import participants.model.ParticipantListState.CustomFilterGroup
import ui.sheet.ListBottomSpacer

/**
 * Stateless entry point. The order of filterGroups and of each group's filterTypes sets the
 * on-screen order. filterValueNameMap is looked up first by category and then by raw value to find
 * a display name.
 */
@Composable
fun FilterSelectionContent(
    filterGroups: List<CustomFilterGroup>,
    activeFilter: CustomFilter,
    filterValueNameMap: Map<FilterCategory, Map<String, String>>,
    onCustomFilterChanged: (FilterCriterion) -> Unit,
    onFilterReset: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header of dialog with reset option
        FilterHeader(
            onFilterReset = onFilterReset
        )
        // The header sits outside this column, so it stays in place while the groups scroll
        // beneath it.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            filterGroups.forEach { filterGroup ->
                val title = stringResource(filterGroup.groupTitleResId)
                // The rows are not composed here. Each lambda only captures its category and the
                // shared arguments, and runs when selectionGroupContent invokes it inside a row
                // scope.
                val items = buildList<@Composable RowScope.() -> Unit> {
                    filterGroup.filterTypes.forEach { item ->
                        add {
                            FilterItem(
                                category = item,
                                activeFilter = activeFilter,
                                filterValueNameMap = filterValueNameMap,
                                onCustomFilterChanged = onCustomFilterChanged
                            )
                        }
                    }
                }
                // Called once per group, so a group title appears even when that group's
                // filterTypes list is empty and the content list is empty.
                selectionGroupContent(
                    title = title,
                    content = items
                )
            }
            // Adds 200 dp of space after the last group so the final rows can be scrolled well
            // clear of the bottom edge.
            ListBottomSpacer(200.dp)
        }
    }
}

/**
 * Draws one row for a category. All three picker launchers are registered on every composition
 * before the when, whatever the category. This keeps the sequence of remembered calls the same
 * each time, though each category uses at most one launcher.
 */
@Composable
@Suppress("FunctionNaming")
private fun FilterItem(
    category: FilterCategory,
    activeFilter: CustomFilter,
    filterValueNameMap: Map<FilterCategory, Map<String, String>>,
    onCustomFilterChanged: (FilterCriterion) -> Unit
) {
    // Launch a picker for interests and notify about changes through onCustomFilterChanged
    val onPickerRequestInterests = rememberLauncherForActivityResult(
        contract = ItemPickerListContract()
    ) { interests ->
        interests ?: return@rememberLauncherForActivityResult
        // A null result returns early, so the filter is left unchanged. A non-null result replaces
        // the whole interests selection with the list the picker returned, rather than merging it.
        onCustomFilterChanged(FilterCriterion.Interests(interests))
    }
    // Launch a picker for countries and notify about changes through onCustomFilterChanged
    val onPickerRequestCountries = rememberLauncherForActivityResult(
        contract = ItemPickerListContract()
    ) { countries ->
        countries ?: return@rememberLauncherForActivityResult
        onCustomFilterChanged(FilterCriterion.Countries(countries))
    }
    // Launch a picker for languages and notify about changes through onCustomFilterChanged
    val onPickerRequestLanguages = rememberLauncherForActivityResult(
        contract = ItemPickerListContract()
    ) { languages ->
        languages ?: return@rememberLauncherForActivityResult
        onCustomFilterChanged(FilterCriterion.Languages(languages))
    }
    // There are four switch categories (contact requests, my contacts, favorites, joint meetings)
    // and three picker categories (interests, countries, languages). The when must name every
    // FilterCategory value to compile, so a new value needs a branch here.
    when (category) {
        FilterCategory.CONTACT_REQUESTS -> {
            // The switch shows activeFilter's flag and only reports the new checked state upward.
            // If the caller ignores the callback, the switch snaps back on the next composition.
            switchSelectItem(
                title = stringResource(StringIds.networkingFilterContactRequests),
                isSelected = activeFilter.contactRequestsSelected,
                onCheckedChanged = { onCustomFilterChanged(FilterCriterion.ContactRequests(it)) }
            )
        }
        FilterCategory.MY_CONTACTS -> {
            switchSelectItem(
                title = stringResource(StringIds.networkingFilterMyContacts),
                isSelected = activeFilter.myContactsSelected,
                onCheckedChanged = { onCustomFilterChanged(FilterCriterion.MyContacts(it)) }
            )
        }
        FilterCategory.MY_FAVORITES -> {
            switchSelectItem(
                title = stringResource(StringIds.networkingFilterMyFavorites),
                isSelected = activeFilter.myFavoritesSelected,
                onCheckedChanged = { onCustomFilterChanged(FilterCriterion.MyFavorites(it)) }
            )
        }
        FilterCategory.JOINT_MEETINGS -> {
            switchSelectItem(
                title = stringResource(StringIds.networkingFilterJointMeetings),
                isSelected = activeFilter.jointMeetingsSelected,
                onCheckedChanged = { onCustomFilterChanged(FilterCriterion.JointMeetings(it)) }
            )
        }
        // Example: with interests ["a", "b"] and map entry "a" -> "Alpha", the row reads "Alpha,
        // b" because joinToString uses ", " by default. An empty list shows the placeholder string
        // instead.
        FilterCategory.INTERESTS -> {
            // Get selected interests and translate them; fall back to the raw value if no translation exists.
            val interests = activeFilter.interests
            val interestsText = if (interests.isEmpty()) {
                stringResource(StringIds.networkingFilterInterestsEmpty)
            } else {
                interests.joinToString {
                    filterValueNameMap[FilterCategory.INTERESTS]?.get(it) ?: it
                }
            }
            textSelectItem(text = interestsText) {
                // The current selection goes into the request. The result then comes back through
                // onPickerRequestInterests above.
                onPickerRequestInterests.launch(ItemPickerRequest.InterestsRequest(interests))
            }
        }
        // Same pattern as interests, using the COUNTRIES name map and the countries picker
        // launcher.
        FilterCategory.COUNTRIES -> {
            // Get selected countries and translate them; fall back to the raw value if no translation exists.
            val countries = activeFilter.countries
            val countriesText = if (countries.isEmpty()) {
                stringResource(StringIds.networkingFilterCountriesEmpty)
            } else {
                countries.joinToString {
                    filterValueNameMap[FilterCategory.COUNTRIES]?.get(it) ?: it
                }
            }
            // A country-specific request type wraps the current countries, and its result is
            // handled by onPickerRequestCountries.
            textSelectItem(text = countriesText) {
                onPickerRequestCountries.launch(ItemPickerRequest.CountryRequest(countries))
            }
        }
        // Same pattern as interests, using the LANGUAGES name map and the languages picker
        // launcher.
        FilterCategory.LANGUAGES -> {
            // Get selected languages and translate them; fall back to the raw value if no translation exists.
            val languages = activeFilter.languages
            val languagesText = if (languages.isEmpty()) {
                stringResource(StringIds.networkingFilterLanguagesEmpty)
            } else {
                languages.joinToString {
                    filterValueNameMap[FilterCategory.LANGUAGES]?.get(it) ?: it
                }
            }
            // A language-specific request type wraps the current languages, and its result is
            // handled by onPickerRequestLanguages.
            textSelectItem(text = languagesText) {
                onPickerRequestLanguages.launch(ItemPickerRequest.LanguageRequest(languages))
            }
        }
    }
}

/**
 * Draws the top of the panel: a short rounded bar, then a row with a centred title and a reset
 * label at the end. Reset only calls onFilterReset, so clearing the filter is the caller's job.
 */
@Composable
private fun FilterHeader(
    onFilterReset: () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 4 dp gap above the rounded bar.
            Spacer(modifier = Modifier.height(4.dp))
            // Small rounded bar above the title.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .clip(CircleShape)
                    .background(LocalContentColor.current.withSecondaryAlpha())
            )
            // A Box stacks its children, so the title and the reset label are placed by their own
            // align modifiers rather than side by side.
            Box(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
            ) {
                Spacer(
                    modifier = Modifier
                        .width(48.dp)
                )
                // The title fills the full width and centres its text, so it stays centred on the
                // panel whatever the width of the reset label.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp)
                        .align(Alignment.Center),
                    text = stringResource(StringIds.networkingFilterTitle),
                    textAlign = TextAlign.Center,
                    style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W600)
                )
                // Clipping before clickable gives the press effect a round shape. Padding after
                // clickable enlarges the touch area inside that shape, and CenterEnd pins the
                // label to the right edge.
                Text(
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(onClick = onFilterReset)
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                        .align(Alignment.CenterEnd),
                    text = stringResource(StringIds.networkingFilterReset),
                    style = TextStyle(LocalContentColor.current.withSecondaryAlpha(), fontSize = 12.sp)
                )
            }
        }
    }
}
