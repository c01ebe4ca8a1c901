/*
 * Renders the basic-info page of a profile editor as one lazy vertical list: a leading spacer,
 * then one row per entry in `fields` chosen by that field's type, then a trailing divider. The
 * displayed values come from the separate string parameters and the `languages` list. The field
 * objects only decide which rows appear, in what order, and whether each is required or marked
 * invalid. Edits leave through `onTextInputUpdated` as `BasicDataUpdated` events carrying the
 * single changed value, and taps go to `onProfileIconClicked` and `onLanguagesClicked`. A non-null
 * `scrollToTrigger` animates the list to a field and is then handed back through
 * `consumeScrollTrigger`, so the caller must clear it before the same target can fire again.
 */
package profile.edit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.compose.input.InfoRow
import ui.compose.input.LabeledPickValueButton
import app.extensions.displayLanguageName
import app.profile.edit.EditUserProfileFieldUI
import app.profile.edit.EditUserProfileScrollToTrigger
import app.profile.edit.FormField
import app.profile.edit.ProfileEvent
import app.res.ResourceIds
import app.res.StringIds
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest

/**
 * Holds no form values of its own. Every shown value and every error flag comes from the caller,
 * so a row changes only when the caller recomposes it with new data after an update event.
 */
@Composable
fun EditUserProfileBasicInfoContent(
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    caption: String? = null,
    firstName: String? = null,
    email: String? = null,
    jobTitle: String? = null,
    company: String? = null,
    infoText: String? = null,
    languages: List<String> = emptyList(),
    fields: List<EditUserProfileFieldUI>,

    onProfileIconClicked: () -> Unit,
    onTextInputUpdated: (ProfileEvent.BasicDataUpdated) -> Unit,
    onLanguagesClicked: () -> Unit,

    scrollToTrigger: EditUserProfileScrollToTrigger?,
    consumeScrollTrigger: (ProfileEvent.ConsumeScrollTrigger) -> Unit,
) {
    // The same list state is read by the scroll effect below and by the `LazyColumn`, which lets
    // the effect drive scrolling of the list it is attached to.
    val listState = rememberLazyListState()


    // The effect restarts only when the trigger changes by equality. A new trigger cancels a
    // scroll that is still running, but passing an equal trigger again does nothing, which is why
    // the trigger has to be consumed.
    LaunchedEffect(scrollToTrigger) {
        if (scrollToTrigger != null) {
            // The first list item is a leading spacer, so field indices are shifted by one
            listState.animateScrollToItem(scrollToTrigger.targetIndex + 1)
            // This runs only after the animation has finished. If the effect is cancelled
            // mid-scroll, the trigger is not consumed. For example, `targetIndex` 2 scrolls to
            // list item 3, then reports the trigger's page type back.
            consumeScrollTrigger(ProfileEvent.ConsumeScrollTrigger(pageType = scrollToTrigger.pageType))
        }
    }


    // Children are centred horizontally, and that is what places the fixed 100dp logo in the
    // middle of the full-width list.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // The `LazyColumn` receiver is passed in explicitly so the helper can add items to it
        // outside the DSL lambda.
        addFieldItems(
            fields = fields,
            languages = languages,
            onLanguagesClicked = onLanguagesClicked,
            imageUrl = imageUrl,
            onProfileIconClicked = onProfileIconClicked,
            caption = caption,
            firstName = firstName,
            onTextInputUpdated = onTextInputUpdated,
            email = email,
            jobTitle = jobTitle,
            company = company,
            infoText = infoText,
            lazyColumn = this@LazyColumn,
        )
    }
}

/**
 * Fixes the item layout that the scroll offset depends on: index 0 is the spacer, indices 1 to
 * `fields.size` are the field rows, and the last index is the divider. Adding any item before the
 * fields would require changing the `+1` in the scroll effect.
 */
private fun addFieldItems(
    fields: List<EditUserProfileFieldUI>,
    languages: List<String>,
    onLanguagesClicked: () -> Unit,
    imageUrl: String?,
    onProfileIconClicked: () -> Unit,
    caption: String?,
    firstName: String?,
    onTextInputUpdated: (ProfileEvent.BasicDataUpdated) -> Unit,
    email: String?,
    jobTitle: String?,
    company: String?,
    infoText: String?,
    lazyColumn: LazyListScope,
) {
    with(lazyColumn) {
        // A single unkeyed item whose content is a shared lambda held in `EditProfileSingletons`.
        item(
            content = EditProfileSingletons.spacerContent,
        )
        // No keys are given, so the lazy list identifies rows by position. Exactly one item is
        // emitted for each field, even when a branch draws nothing.
        items(
            count = fields.size,
        ) { idx ->
            val fieldUi = fields[idx]

            // Branches that render nothing still take up an item slot. This keeps item index `i +
            // 1` matched to `fields[i]`.
            when (val field = fieldUi.field) {
                is FormField.PreferredLanguagesField -> {
                    // `minCount` only affects the title text here.
                    val n = field.flag.minCount
                    // With `minCount` 3, the title becomes the base title plus a space and the
                    // formatted count string. With 1 or 0, no suffix is added.
                    val countSuffix = if (n > 1) " ${stringResource(StringIds.preferredLanguagesCount, n)}" else ""
                    val title = stringResource(StringIds.preferredLanguagesTitle) + countSuffix
                    LabeledPickValueButton(
                        label = title,
                        placeholder = stringResource(StringIds.preferredLanguagesHint),
                        value = languages.joinToString(separator = ", ") {
                            // Each language entry is converted for display before joining. An
                            // empty list produces an empty value string.
                            it.displayLanguageName()
                        },
                        iconRes = ResourceIds.languageIcon,
                        required = field.isRequired,
                        isError = fieldUi.isInvalid,
                        onClick = onLanguagesClicked,
                    )
                }

                // The header item: logo, optional caption and a bottom spacer, all drawn as one
                // list item.
                FormField.PlaceholderField -> {
                    ProfileLogo(
                        modifier = Modifier
                            .size(100.dp),
                        imageUrl = imageUrl,
                        onClick = onProfileIconClicked,
                    )
                    // When `caption` is null, both the text and its 16dp top padding are skipped.
                    caption?.let {
                        Text(
                            modifier = Modifier
                                .padding(
                                    top = 16.dp,
                                )
                                .fillMaxWidth(),
                            text = caption,
                            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body2,
                        )
                    }

                    // Added whether or not a caption is shown, so it separates the header from the
                    // first input row either way.
                    Spacer(modifier = Modifier.height(32.dp))
                }

                is FormField.BackgroundPictureField -> {
                }

                FormField.NameField -> {
                    // Each keystroke sends an event holding only `firstName`; the other properties
                    // of the event are left unset.
                    InfoRow(
                        label = stringResource(StringIds.nameTitle),
                        placeholder = stringResource(StringIds.nameHint),
                        value = firstName,
                        isRequired = fieldUi.field.isRequired,
                        isInvalid = fieldUi.isInvalid,
                        onValueChange = {
                            onTextInputUpdated(
                                ProfileEvent.BasicDataUpdated(
                                    firstName = it,
                                )
                            )
                        },
                    )
                }

                FormField.EmailField -> {
                    InfoRow(
                        label = stringResource(StringIds.emailTitle),
                        placeholder = stringResource(StringIds.emailHint),
                        value = email,
                        isRequired = fieldUi.field.isRequired,
                        isInvalid = fieldUi.isInvalid,
                        onValueChange = {
                            onTextInputUpdated(
                                ProfileEvent.BasicDataUpdated(
                                    lastName = it,
                                )
                            )
                        },
                    )
                }

                is FormField.JobTitleField -> {
                    // Job-title edits are reported through the event's `position` property.
                    InfoRow(
                        label = stringResource(StringIds.jobTitleTitle),
                        placeholder = stringResource(StringIds.jobTitleHint),
                        value = jobTitle,
                        isRequired = field.isRequired,
                        isInvalid = fieldUi.isInvalid,
                        onValueChange = {
                            onTextInputUpdated(
                                ProfileEvent.BasicDataUpdated(
                                    position = it,
                                )
                            )
                        },
                    )
                }

                is FormField.CompanyField -> {
                    // Company edits are reported through the event's `company` property.
                    InfoRow(
                        label = stringResource(StringIds.companyTitle),
                        placeholder = stringResource(StringIds.companyHint),
                        value = company,
                        isRequired = field.isRequired,
                        isInvalid = fieldUi.isInvalid,
                        onValueChange = {
                            onTextInputUpdated(
                                ProfileEvent.BasicDataUpdated(
                                    company = it,
                                )
                            )
                        },
                    )
                }

                is FormField.InfoTextField -> {
                    // The only multi-line row, and the only row given a length limit; 1000 is
                    // passed to `InfoRow` as `maxLength`.
                    val maxLength = 1000
                    InfoRow(
                        label = stringResource(StringIds.infoTextTitle),
                        placeholder = stringResource(StringIds.infoTextHint),
                        value = infoText,
                        singleLine = false,
                        isRequired = field.isRequired,
                        isInvalid = fieldUi.isInvalid,
                        maxLength = maxLength,
                        onValueChange = {
                            onTextInputUpdated(
                                ProfileEvent.BasicDataUpdated(
                                    infoText = it,
                                )
                            )
                        },
                    )
                }

                else -> Unit
            }

        }
        // The divider comes after every field row, so it does not shift field indices.
        item(
            content = EditProfileSingletons.dividerContent,
        )
    }
}

/**
 * Stacks three layers in one box, in drawing order: the circular remote image, a fallback overlay
 * that fades out once the image loads, and a clickable edit badge on top.
 */
@Composable
private fun ProfileLogo(
    modifier: Modifier = Modifier,
    imageUrl: String?,
    onClick: () -> Unit,
) {
    // Starts `true`, so the fallback covers the image until a load succeeds. Because it is
    // saveable, it may come back as `false` after recreation, but the next `Loading` state sets it
    // to `true` again.
    var isVisible by rememberSaveable { mutableStateOf(true) }

    val context = LocalContext.current

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {

        // Fills whatever size the caller gives the box, clipped to a circle with a grey background
        // behind the image.
        AsyncImage(
            modifier = Modifier
                .fillMaxSize()
                .clip(
                    shape = CircleShape,
                )
                .background(
                    color = Color(0xFFD9D9D9),
                )
                .align(
                    alignment = Alignment.Center,
                ),
            model = ImageRequest.Builder(context)
                .data(imageUrl)
                .crossfade(true)
                .build(),
            onState = {
                when (it) {
                    // Every state other than `Success` shows the fallback. A failed load therefore
                    // leaves the overlay visible, and a later successful reload hides it again.
                    AsyncImagePainter.State.Empty,
                    is AsyncImagePainter.State.Loading,
                    is AsyncImagePainter.State.Error -> {
                        isVisible = true
                    }

                    is AsyncImagePainter.State.Success -> {
                        isVisible = false
                    }
                }
            },
            contentScale = ContentScale.Crop,
            contentDescription = null,
        )


        // Fades the shared fallback content in and out as `isVisible` changes, instead of
        // switching it instantly.
        AnimatedVisibility(
            visible = isVisible,
            enter = fadeIn(),
            exit = fadeOut(),
            content = EditProfileSingletons.imageContent,
        )

        // Modifier order matters for this badge. The outer 6dp bottom padding lifts it off the box
        // edge. Clipping and background come before `clickable`, so the touch feedback stays
        // circular. The white 3dp border is drawn over the background. The final 8dp inner padding
        // leaves the icon 14dp wide (30 minus 16) inside the 30dp circle.
        Image(
            modifier = Modifier
                .padding(
                    bottom = 6.dp,
                )
                .size(
                    size = 30.dp,
                )
                .align(
                    alignment = Alignment.BottomEnd,
                )
                .clip(
                    shape = CircleShape,
                )
                .background(
                    color = Color(0xFF727272),
                )
                .clickable {
                    // Only the badge responds to taps; the image and the fallback are not
                    // clickable.
                    onClick.invoke()
                }
                .border(
                    border = BorderStroke(
                        width = 3.dp,
                        color = Color.White,
                    ),
                    shape = CircleShape,
                )
                .padding(
                    all = 8.dp,
                ),
            painter = painterResource(
                id = ResourceIds.editIcon,
            ),
            contentDescription = null,
            colorFilter = ColorFilter.tint(
                color = Color.White,
            )
        )
    }
}
