/*
 * Renders a grouped, expandable history of demo product sessions with Compose.
 * DemoProductHistoryListPageContent shows a spinner while loading. Otherwise it shows an empty
 * message or a LazyColumn, and it raises a toast for any error as well. populateGroupedList groups
 * sessions by groupHeader and emits a sticky header followed by one DemoProductHistoryListItem per
 * session. Each item keeps its own expanded flag: SessionSummaryCard toggles it, and
 * AnimatedExpandableIcon and ExpandableSessionDetailCard read it. The summary gets its person from
 * session.userFlow, while the detail gets its person from session.checkOutTeamMemberFlow; both
 * flows are collected with lifecycle awareness.
 */
package pelnenex

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ContentAlpha
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.res.ResourceIds
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import pelnenex.DemoProductHistoryListState.UiDemoProductSession
import java.util.Locale
import matchrequest.PersonAvatar

/**
 * Centred, dimmed placeholder that fills the page; it is used only when loading is false and the
 * session list is empty.
 */
@Composable
private fun EmptyContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(StringIds.historyEmpty),
            fontSize = 18.sp,
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
            style = MaterialTheme.typography.body1
        )
    }
}

/**
 * Detail panel under a summary row; the caller passes every string already formatted. When
 * expanded is false, the content animates away and takes no space. The trailing divider sits
 * inside the animated content, so it shows only while expanded; the caller draws its own divider
 * while collapsed, so each item ends with exactly one divider in either state.
 */
@Composable
private fun ExpandableSessionDetailCard(
    note: String?,
    expanded: Boolean,
    start: String,
    end: String,
    duration: String,
    user: String
) {
    AnimatedVisibility(visible = expanded, enter = expandVertically(), exit = shrinkVertically()) {
        Column {
            Column(modifier = Modifier.padding(vertical = 18.dp, horizontal = 16.dp)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    // Weights 1f and 2f split the row so start and end get one third of the width
                    // and duration and user get two thirds; each text is cut to one ellipsized
                    // line.
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = start,
                            modifier = Modifier.padding(bottom = 4.dp),
                            style = MaterialTheme.typography.body2,
                            color = Color.Gray,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = end,
                            style = MaterialTheme.typography.body2,
                            color = Color.Gray,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    Column(Modifier.weight(2f)) {
                        Text(
                            text = duration,
                            modifier = Modifier.padding(bottom = 4.dp),
                            style = MaterialTheme.typography.body2,
                            color = Color.Gray,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = user,
                            style = MaterialTheme.typography.body2,
                            color = Color.Gray,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                // Null notes and blank notes such as "  " both hide the block; isNullOrBlank also
                // smart-casts note to String for the Text below.
                if (!note.isNullOrBlank()) {
                    Column {
                        Text(
                            text = stringResource(StringIds.noteLabel),
                            modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
                            color = Color.Gray,
                            lineHeight = 18.sp,
                            style = TextStyle(
                                fontWeight = FontWeight.W700,
                                fontSize = 14.sp
                            )
                        )
                        Text(
                            text = note,
                            style = MaterialTheme.typography.body2,
                            color = Color.Gray
                        )
                    }
                }
            }
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = Color.LightGray,
                thickness = 1.dp
            )
        }
    }
}

/**
 * Arrow that animates between 0 and 180 degrees of rotation, so it points the other way while the
 * item is expanded.
 */
@Composable
private fun AnimatedExpandableIcon(expanded: Boolean, onClick: () -> Unit) {
    val rotation = animateFloatAsState(if (expanded) 180f else 0f)
    // Receives the same toggle callback as the summary row, so tapping the arrow has the same
    // effect as tapping the row.
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(ResourceIds.expandIcon),
            contentDescription = null,
            modifier = Modifier
                .graphicsLayer { rotationZ = rotation.value }
                .size(32.dp),
            tint = Color.Gray
        )
    }
}

/**
 * Always-visible header of one history item. The person's name, initials and picture come from
 * session.userFlow, whose value may be null; name and initials then fall back to empty strings and
 * picture stays null.
 */
@Composable
private fun SessionSummaryCard(
    expanded: Boolean,
    session: UiDemoProductSession,
    onClick: () -> Unit
) {
    val userFlow = session.userFlow.collectAsStateWithLifecycle()
    val name = userFlow.value?.fullName.orEmpty()
    val duration = session.duration
    // An open session with startTime "09:00" and a null endTime yields "09:00 - " with nothing
    // after the dash.
    val time = "${session.startTime} - ${session.endTime ?: ""}"
    val initials = userFlow.value?.initials.orEmpty()
    val picture = userFlow.value?.pictureUrl
    // The whole summary column is clickable, so a tap anywhere on it toggles expansion through
    // onClick.
    Column(Modifier.clickable { onClick() }) {
        Row(
            Modifier.padding(16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Avatar, text and icon boxes share the row width in a 1:3:1 ratio, with 16.dp gaps
            // between them.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // The providers are lambdas over the values read in this composition, so the
                // avatar shows whatever the flow held at the last recomposition.
                PersonAvatar(
                    item = session,
                    pictureUrlProvider = { picture },
                    initialsProvider = { initials }
                )
            }
            Box(Modifier.weight(3f), contentAlignment = Alignment.TopStart) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = name,
                        style = MaterialTheme.typography.subtitle1.copy(
                            fontWeight = FontWeight.W400,
                            color = MaterialTheme.colors.onPrimary,
                            lineHeight = 13.sp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = duration,
                        color = Color.Gray,
                        lineHeight = 18.sp,
                        style = TextStyle(
                            fontWeight = FontWeight.W700,
                            fontSize = 14.sp
                        )
                    )
                    Text(
                        text = time,
                        color = Color.Gray,
                        lineHeight = 18.sp,
                        style = TextStyle(
                            fontSize = 14.sp
                        )
                    )
                }
            }
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The fixed 24.dp box keeps its space even without a note, so the expand
                    // arrows line up across rows with and without notes.
                    Box(
                        Modifier.size(24.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Marks sessions that carry a note
                        if (!session.note.isNullOrBlank()) {
                            Icon(
                                painter = painterResource(ResourceIds.noteIcon),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                tint = Color.Gray
                            )
                        }
                    }
                    AnimatedExpandableIcon(
                        expanded = expanded,
                        onClick = onClick
                    )
                }
            }
        }
        // While expanded, a 4.dp strip fading from 15% black to transparent sits under the summary
        // and sets it apart from the detail panel.
        if (expanded) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Black.copy(alpha = 0.15f),
                                Color.Transparent
                            )
                        )
                    )
            )
        }
    }
}

/**
 * One history row: a summary plus its collapsible detail. The expanded flag is held with remember,
 * so it starts false and resets to collapsed when the item leaves composition.
 */
@Composable
fun DemoProductHistoryListItem(
    session: UiDemoProductSession
) {
    var expanded by remember { mutableStateOf(false) }
    // This uses the checkout team member flow, not userFlow, so the detail can name a different
    // person than the summary avatar.
    val userFlow = session.checkOutTeamMemberFlow.collectAsStateWithLifecycle()
    val user = userFlow.value
    val checkoutUser = user?.fullName
    val start = "${stringResource(StringIds.startLabel)} ${session.startTime}"
    // A null endTime gives a bare "-" with no label; otherwise the end label is followed by the
    // time, e.g. "<end label> 10:30".
    val end = session.endTime?.let { "${stringResource(StringIds.endLabel)} $it" } ?: "-"
    // session.duration is passed as the format argument of the durationFormat resource.
    val duration = stringResource(StringIds.durationFormat, session.duration)
    // When the flow value or its fullName is null, the unknown-user text is fetched through
    // AppUtils.resString2 instead of stringResource.
    val checkoutUserWithLabel =
        "${stringResource(StringIds.checkoutUserLabel)} ${checkoutUser ?: AppUtils.resString2(StringIds.unknownUser)}"

    Column {
        SessionSummaryCard(
            expanded = expanded,
            session = session,
            onClick = {
                expanded = !expanded
            }
        )
        // The divider shows only while collapsed, because ExpandableSessionDetailCard draws its
        // own divider while expanded.
        if (!expanded) {
            Divider(color = Color.LightGray, thickness = 1.dp)
        }
        ExpandableSessionDetailCard(
            note = session.note,
            expanded = expanded,
            start = start,
            end = end,
            duration = duration,
            user = checkoutUserWithLabel
        )
    }
}

/**
 * Page body. Loading takes priority over everything else. An error does not replace content: it
 * shows a toast on top of the empty message or the list.
 */
@Composable
fun DemoProductHistoryListPageContent(
    items: List<UiDemoProductSession>,
    loading: Boolean,
    error: String?
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        if (loading) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
            // Box is inline, so this return leaves the whole composable: no toast, empty message
            // or list is composed while loading.
            return
        }

        if (error != null) {
            val context = LocalContext.current
            // Keyed on the error text, the toast shows once per distinct message and is not
            // repeated on recomposition with the same error. If error turns null and the same text
            // later returns, the effect starts again and the toast shows again.
            LaunchedEffect(key1 = error) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show()
            }
        }

        if (items.isEmpty()) {
            EmptyContent()
        } else {
            // groupBy keeps the order in which headers first appear and the order of sessions
            // within each group. For example, headers A, B, A on sessions 1, 2, 3 give A to [1, 3]
            // and then B to [2].
            val grouped = items.groupBy { it.groupHeader }
            LazyColumn {
                populateGroupedList(
                    grouped = grouped,
                    scope = this
                )
            }
        }
    }
}

// One sticky header per group, followed by the group's sessions
private fun populateGroupedList(
    grouped: Map<String, List<UiDemoProductSession>>,
    scope: LazyListScope
) {
    // Each header text is uppercased with the device's default locale before display.
    grouped.forEach { (header, list) ->
        scope.stickyHeader {
            Surface(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = header.uppercase(Locale.getDefault()),
                    color = Color.Gray,
                    lineHeight = 18.sp,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 8.dp),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500
                    )
                )
            }
        }
        // Keys must be unique across the whole LazyColumn, not just within a group, because
        // LazyColumn rejects a duplicate session.id. The keys also keep each item's remembered
        // expanded state attached to its session when the list changes.
        scope.itemsIndexed(list, key = { _, session -> session.id }) { _, session ->
            DemoProductHistoryListItem(
                session = session
            )
        }
    }
}
