/*
 * Shows a debug list of templates as cards, each listing its ID, text, a relevance score,
 * geofences, destination, usage and action fields, followed by a closing note. The list holds no
 * state: it takes the templates from its caller and binds each item's id into that card's
 * callbacks, so a card only reports a delay in seconds or a clear request. Each card remembers its
 * own dropdown flag, selector-dialog flag and info text, and the dialogs open and close by
 * changing that state. Picking a delay closes the dropdown first and then schedules.
 */
package app.debug.geofence

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import app.res.R

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.model.UITemplateItem

/**
 * Items carry no key, so each card's remembered dropdown and dialog state follows its position in
 * the list, not its id.
 */
@Composable
fun DebugTemplateListContent(
    templates: List<UITemplateItem>,
    onScheduleNotification: (id: String, delaySec: Int) -> Unit,
    onClearUsage: (id: String) -> Unit
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // The item id is captured here, so TemplateItem and ScheduleDropdown never need to know
        // which template they act on.
        items(templates) { item ->
            TemplateItem(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                item = item,
                onScheduleNotification = { delaySec -> onScheduleNotification(item.id, delaySec) },
                onClearUsage = { onClearUsage(item.id) }
            )
        }

        // This note is always the last entry, so with an empty template list it is the only thing
        // shown.
        item {
            Text(
                text = "These are only showing triggered templates with a valid destinationId. " +
                        "Templates without destinationId are filtered before triggering." +
                        "\n\nThose templates will never appear in the ranked list.",
                modifier = Modifier.padding(8.dp),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * The card click opens the selector dialog, the relevance and schedule info icons fill the shared
 * info text, and the buttons call the callbacks they were given.
 */
@Composable
private fun TemplateItem(
    modifier: Modifier = Modifier,
    item: UITemplateItem,
    onScheduleNotification: (delaySec: Int) -> Unit,
    onClearUsage: () -> Unit
) {
    // Set by the schedule button and cleared by ScheduleDropdown on dismiss and before every
    // choice.
    val showDropdown = remember { mutableStateOf(false) }
    val showSelectorInfo = remember { mutableStateOf(false) }
    // An empty string means no dialog; any non-blank text both picks the message and opens
    // InfoDialog, so the relevance and schedule icons share one dialog.
    val showInfo = remember { mutableStateOf("") }

    // The clip comes before clickable so the click ripple stays inside the card's shape; used
    // templates get a different background colour.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .clickable { showSelectorInfo.value = true },
        shape = MaterialTheme.shapes.medium,
        backgroundColor = if (item.used) Color(0xFFFFCDD2) else MaterialTheme.colors.surface
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // A null component counts as 0.0, so userComponent 0.25 with topLevelComponent null
            // gives 0.25, shown below as "0.250000000"; format uses the default locale, so the
            // decimal separator can differ.
            val score = (item.userComponent ?: 0.0) + (item.topLevelComponent ?: 0.0)
            // The text prints the raw values, so a null component reads "null" here even though
            // the score above counted it as 0.0.
            val relevanceInfo = buildString {
                append("Relevance = User component + Top level component + Random factor")
                append("\n\n")
                append(" • User component: ${item.userComponent}")
                append("\n")
                append(" • Top level component: ${item.topLevelComponent}")
                append("\n")
                append(" • Random factor: not included here, because it's different for each calculation")
            }

            TemplateRow("ID:", item.id)
            TemplateRow("Text:", item.text ?: "–")
            // Passing onClick makes TemplateRow add an info icon that opens the relevance
            // explanation.
            TemplateRow(
                "Relevance:", "%.9f".format(score),
                onClick = { showInfo.value = relevanceInfo }
            )
            // The label carries the count; an empty list shows "(0)" with an empty value.
            TemplateRow(
                "Geofences (${item.geofenceIds.size}):", item.geofenceIds.joinToString(", "))
            TemplateRow("Destination:", item.destinationId ?: "–")
            TemplateRow("Used:", if (item.used) "YES" else "NO")
            TemplateRow("Action type:", item.actionTypeName ?: "No entity linked \uD83D\uDD17")
            TemplateRow("Action param:", item.actionParam ?: "No entity linked \uD83D\uDD17")

            Spacer(modifier = Modifier.height(8.dp))

            Row {
                // The Box takes 60% of the row and holds both the button and the dropdown, so the
                // menu opens under the button.
                Box(
                    modifier = Modifier.fillMaxWidth(fraction = .6f),
                    contentAlignment = Alignment.TopStart
                ) {
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { showDropdown.value = true },
                        colors = ButtonDefaults.outlinedButtonColors()
                    ) {
                        Text(
                            text = "Schedule\nnotification".uppercase(),
                            color = MaterialTheme.colors.secondary,
                            textAlign = TextAlign.Center
                        )

                        Spacer(Modifier.width(8.dp))

                        Image(
                            painter = painterResource(id = R.drawable.ic_info),
                            contentDescription = "info",
                            modifier = Modifier
                                .clip(CircleShape)
                                .clickable {
                                    // Tapping this icon fills the shared info text, which opens
                                    // InfoDialog through the check at the end of TemplateItem.
                                    showInfo.value = "This creates a notification without " +
                                            "checking any of the inbound & outbound filters.\nThe " +
                                            "notification will still be synchronized with the " +
                                            "backend and will increase the template usage count. " +
                                            "However, conversion detection will not work."
                                },
                            colorFilter = ColorFilter.tint(MaterialTheme.colors.secondary)
                        )
                    }

                    // Its onSchedule is the delay-only callback handed down from the list, which
                    // already carries this template's id.
                    ScheduleDropdown(
                        expanded = showDropdown.value,
                        onDismiss = { showDropdown.value = false },
                        onSchedule = onScheduleNotification
                    )
                }

                // Clear usage appears only for used templates and fills the width left after the
                // 60% Box and the spacer.
                if (item.used) {
                    Spacer(Modifier.width(16.dp))

                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onClearUsage,
                        colors = ButtonDefaults.outlinedButtonColors()
                    ) {
                        Text(
                            text = "Clear usage".uppercase(),
                            color = MaterialTheme.colors.secondary
                        )
                    }
                }
            }
        }
    }

    // Both dialogs sit outside the card, and their dismiss callbacks reset the state that opened
    // them.
    if (showSelectorInfo.value) {
        SelectorDialog(item) { showSelectorInfo.value = false }
    }

    if (showInfo.value.isNotBlank()) {
        InfoDialog(showInfo.value) { showInfo.value = "" }
    }
}

/**
 * The key takes 40% of the row width in a dimmed colour and the value follows; with a non-null
 * onClick a tinted info icon is added after the value.
 */
@Composable
private fun TemplateRow(key: String, value: String, onClick: (() -> Unit)? = null) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(key, modifier = Modifier.fillMaxWidth(fraction = .4f),
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
        )
        Text(value)

        if (onClick != null) {
            Spacer(Modifier.width(8.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_info),
                contentDescription = "info",
                modifier = Modifier.clip(CircleShape).clickable(onClick = onClick),
                colorFilter = ColorFilter.tint(LocalContentColor.current)
            )
        }
    }
}

/**
 * Offers fixed delays of 0, 5, 30, 60 and 120 seconds; each choice closes the menu first and then
 * passes its number to onSchedule, with 0 passed for "now".
 */
@Composable
private fun ScheduleDropdown(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onSchedule: (delaySec: Int) -> Unit
) {

    // The 4.dp offset places the menu just below its anchor.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        offset = DpOffset(0.dp, 4.dp)
    ) {
        DropdownMenuItem(onClick = { onDismiss(); onSchedule(0) }) {
            Text("now")
        }

        DropdownMenuItem(onClick = { onDismiss(); onSchedule(5) }) {
            Text("5 sec later")
        }

        DropdownMenuItem(onClick = { onDismiss(); onSchedule(30) }) {
            Text("30 sec later")
        }

        DropdownMenuItem(onClick = { onDismiss(); onSchedule(60) }) {
            Text("1 min later")
        }

        DropdownMenuItem(onClick = { onDismiss(); onSchedule(120) }) {
            Text("2 min later")
        }
    }
}

/**
 * Shows the template's selector in a dialog, or "–" when it is null; the text can be selected for
 * copying.
 */
@Composable
private fun SelectorDialog(item: UITemplateItem, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.small) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
            ) {
                Text(
                    text = "Selector:",
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.height(8.dp))

                // Only the selector text scrolls, so the bold title stays in view when the text is
                // long.
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    SelectionContainer {
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = item.selector ?: "–",
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows any message in a dialog, and the whole column scrolls so long messages stay readable;
 * dismissing calls onDismiss, which clears showInfo in TemplateItem.
 */
@Composable
private fun InfoDialog(text: String, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.small) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Text(modifier = Modifier.fillMaxWidth(), text = text, style = MaterialTheme.typography.body1)
            }
        }
    }
}
