/*
 * Draws an editable list of profile questions. Each question has a numbered label, a bordered
 * group of fixed answer rows and, when allowed, one free-text custom answer row. The composable
 * keeps no selection state of its own: selected option ids and custom answers come in as
 * parameters. Every tap or text edit is turned into a ProfileEvent by the private emit helpers and
 * passed to the matching callback. A scroll trigger scrolls the list once and is then reported
 * back as consumed.
 */
package profile.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.profile.edit.EditUserProfileAttribute
import app.profile.edit.EditUserProfileScrollToTrigger
import app.profile.edit.ProfileEvent

import app.res.R2

import app.userdata2.AnswerOption

import de.elmenex.messeapp.core.legacy.match.data.UserAnswer
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType

import ui.compose.input.AttributeOptionRow
import ui.compose.input.CustomSelectableItem
import ui.compose.input.InputLabel

@Composable
fun EditUserProfileAttributesContent(
    modifier: Modifier = Modifier,
    selectedAttributeIds: List<String>,
    selectedCustomAttributes: List<UserAnswer>,
    allCustomAttributes: List<UserAnswer>,
    questions: List<EditUserProfileAttribute>,
    invalidQuestionIndexes: List<Int>?,
    scrollTo: EditUserProfileScrollToTrigger?,
    onUpdated: (ProfileEvent.CustomAttributeUpdated) -> Unit,
    onClickAnswerOption: (ProfileEvent.AttributeClicked) -> Unit,
    onClearText: (ProfileEvent.CustomAttributeClearText) -> Unit,
    consumeScrollTrigger: (ProfileEvent.ConsumeScrollTrigger) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val listState = rememberLazyListState()
    // Keyed on scrollTo, so the effect restarts only when the trigger object changes. It scrolls
    // first and reports consumption only after the animation ends; reporting it lets the caller
    // clear the trigger.
    LaunchedEffect(key1 = scrollTo) {
        val scrollToTrigger = scrollTo
        // Triggers meant for other profile pages are ignored and left unconsumed, so this page
        // never clears another page's request.
        if (scrollToTrigger == null || scrollToTrigger.pageType !is UserProfilePageType.AttributesPage) return@LaunchedEffect
        // targetIndex is a LazyColumn item index, and each question is exactly one item starting
        // at 0. For example, targetIndex 2 brings the cell labelled "3." into view.
        listState.animateScrollToItem(scrollToTrigger.targetIndex)
        consumeScrollTrigger(ProfileEvent.ConsumeScrollTrigger(scrollToTrigger.pageType))
    }
    LazyColumn(
        modifier = modifier
            .wrapContentSize()
            .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }
            .padding(horizontal = 16.dp),
        state = listState,
    ) {
        // The zero-based index is used for the error lookup, while the cell shows index + 1. A
        // null invalidQuestionIndexes marks no question as invalid.
        questions.forEachIndexed { index, attribute ->
            this.item {
                EditUserProfileAttributesCell(
                    selectedAttributeIds = selectedAttributeIds,
                    selectedCustomAttributes = selectedCustomAttributes,
                    allCustomAttributes = allCustomAttributes,
                    attribute = attribute,
                    hasError = invalidQuestionIndexes?.contains(index) == true,
                    index = index + 1,
                    onUpdated = onUpdated,
                    onClickAnswerOption = onClickAnswerOption,
                    onClearText = onClearText
                )
            }
        }

        // Adds 56 dp of empty space after the last question.
        this.item { Spacer(Modifier.height(40.dp + 16.dp)) }
    }
}

@Composable
private fun EditUserProfileAttributesCell(
    selectedAttributeIds: List<String>,
    selectedCustomAttributes: List<UserAnswer>,
    allCustomAttributes: List<UserAnswer>,
    attribute: EditUserProfileAttribute,
    hasError: Boolean,
    index: Int,
    onUpdated: (ProfileEvent.CustomAttributeUpdated) -> Unit,
    onClickAnswerOption: (ProfileEvent.AttributeClicked) -> Unit,
    onClearText: (ProfileEvent.CustomAttributeClearText) -> Unit,
) {
    // The 1 dp border is always drawn and only its colour changes, so invalid questions are
    // outlined in the theme error colour.
    val borderColor = if (hasError) MaterialTheme.colors.error else Color.Transparent

    // The required count is capped by the number of fixed options; the custom row is not counted.
    // For minAnswerCount 3 with 2 options, min is 2, giving "*" plus the formatted count. For min
    // 1 the label shows only "*", and for min 0 it shows neither.
    val min = minOf(attribute.minAnswerCount, attribute.answerOptions.size)
    val requiredSuffix = if (min > 1) " ${stringResource(R2.selectCountFormat, min)}" else null
    val requiredPrefix = "*".takeIf { min > 0 }

    // lastIndex is the position of the final row in the group and counts the custom row when it
    // exists. With 3 options and a custom row, lastIndex is 3, so no fixed row gets rounded bottom
    // corners and every fixed row gets a divider. Without a custom row, lastIndex is 2.
    val lastIndex = if (attribute.allowUserDefinedAnswerOption)
        attribute.answerOptions.lastIndex + 1
    else
        attribute.answerOptions.lastIndex

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(24.dp))

        // The number goes in the prefix slot, and the required marker goes in the suffix as "*"
        // plus the count text.
        InputLabel(
            prefix = "$index. ",
            suffix = requiredPrefix.orEmpty() + requiredSuffix.orEmpty(),
            label = attribute.title.uppercase(),
            isError = hasError,
        )

        Column(
            modifier = Modifier
                .border(1.dp, borderColor, MaterialTheme.shapes.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            attribute.answerOptions.forEachIndexed { idx, option ->
                val shape = when {
                    // A lone fixed option with no custom row below it is rounded on all corners.
                    attribute.answerOptions.size == 1 && !attribute.allowUserDefinedAnswerOption -> MaterialTheme.shapes.medium
                    // The first row keeps only its top corners rounded. This branch also covers a
                    // single option that is followed by a custom row.
                    idx == 0 -> MaterialTheme.shapes.medium.copy(
                        bottomStart = CornerSize(0.dp),
                        bottomEnd = CornerSize(0.dp)
                    )

                    // This branch is reached only when there is no custom row, because otherwise
                    // lastIndex is past the last fixed option.
                    idx == lastIndex -> MaterialTheme.shapes.medium.copy(
                        topStart = CornerSize(0.dp),
                        topEnd = CornerSize(0.dp)
                    )

                    else -> MaterialTheme.shapes.medium.copy(all = CornerSize(0.dp))
                }

                AttributeOptionRow(
                    text = option.value.orEmpty(),
                    selected = selectedAttributeIds.contains(option.id),
                    shape = shape,
                    onClick = { emitAttributeToggled(onClickAnswerOption, attribute, option) },
                )
                // Dividers go between rows, never after the final one. The surface background
                // fills the 16 dp indent so the gap matches the rows.
                if (idx < lastIndex) Box(Modifier.background(MaterialTheme.colors.surface)) {
                    Divider(startIndent = 16.dp)
                }
            }
            if (attribute.allowUserDefinedAnswerOption) {
                // Only the first stored custom answer for this question is shown. When none
                // exists, both the text and the option id are null.
                val answer = allCustomAttributes.firstOrNull { it.userQuestionId == attribute.id }
                val text = answer?.value
                val userAnswerOptionId = answer?.userAnswerOptionId
                // A custom row with no fixed options above it stands alone and is fully rounded;
                // otherwise its flat top joins the rows above.
                val shape = if (attribute.answerOptions.isEmpty()) MaterialTheme.shapes.medium else {
                    MaterialTheme.shapes.medium.copy(topStart = CornerSize(0.dp), topEnd = CornerSize(0.dp))
                }

                CustomSelectableItem(
                    textRes = if (attribute.answerOptions.isEmpty()) R2.selectAnswerHint else R2.customAnswerHint,
                    text = text,
                    checked = selectedCustomAttributes.any { it.userQuestionId == attribute.id && it.value == text },
                    shape = shape,
                    showCheckBox = attribute.answerOptions.isNotEmpty(),
                    onClick = { emitOptionSelected(onClickAnswerOption, attribute, userAnswerOptionId, text) },
                    onClearText = { emitClearText(onClearText, attribute, userAnswerOptionId, text) },
                    onTextChanged = { emitTextChanged(onUpdated, attribute, userAnswerOptionId, it) },
                )
            }
        }
    }
}

/**
 * Sends a click on the custom row with isCustom true, the current text and the stored answer
 * option id, which is null before any custom answer exists.
 */
private fun emitOptionSelected(
    onClickAnswerOption: (ProfileEvent.AttributeClicked) -> Unit,
    attribute: EditUserProfileAttribute,
    userAnswerOptionId: String?,
    text: String?
) {
    onClickAnswerOption(
        ProfileEvent.AttributeClicked(
            userQuestionId = attribute.id,
            userAnswerOptionId = userAnswerOptionId,
            value = text,
            maxAnswerCount = attribute.maxAnswerCount,
            isCustom = true,
        )
    )
}

private fun emitClearText(
    onClearText: (ProfileEvent.CustomAttributeClearText) -> Unit,
    attribute: EditUserProfileAttribute,
    userAnswerOptionId: String?,
    text: String?
) {
    // Carries the text as it was before clearing, with null turned into an empty string.
    val emitted = ProfileEvent.CustomAttributeClearText(
        userQuestionId = attribute.id,
        userAnswerOptionId = userAnswerOptionId,
        value = text.orEmpty(),
        maxAnswerCount = attribute.maxAnswerCount,
    )
    onClearText(emitted)
}

private fun emitTextChanged(
    onUpdated: (ProfileEvent.CustomAttributeUpdated) -> Unit,
    attribute: EditUserProfileAttribute,
    userAnswerOptionId: String?,
    changedText: String
) {
    // Carries the newly typed text and the question's maxAnswerCount. Unlike the click events,
    // this event has no isCustom flag.
    val emitted = ProfileEvent.CustomAttributeUpdated(
        userQuestionId = attribute.id,
        userAnswerOptionId = userAnswerOptionId,
        value = changedText,
        maxAnswerCount = attribute.maxAnswerCount
    )
    onUpdated(emitted)
}

private fun emitAttributeToggled(
    onClickAnswerOption: (ProfileEvent.AttributeClicked) -> Unit,
    attribute: EditUserProfileAttribute,
    option: AnswerOption
) {
    // A fixed option is identified only by its id, so value is null. maxAnswerCount is passed
    // along, and this file itself applies no limit.
    val emitted = ProfileEvent.AttributeClicked(
        userQuestionId = attribute.id,
        userAnswerOptionId = option.id,
        value = null,
        maxAnswerCount = attribute.maxAnswerCount,
        isCustom = false
    )
    onClickAnswerOption(emitted)
}
