/*
 * Renders a detail page's action buttons in Compose, each either as a dropdown menu entry or as a
 * pill-shaped button, depending on ButtonType. Each action composable picks a ButtonConfig and
 * hands ItemByStyle a click lambda. For notes, favorite, address book and visited, the config
 * comes from the selected flag of a collected DetailPageOptions flow. The click lambda launches a
 * coroutine in the receiver CoroutineScope that reports an ActionVisibility to the optional
 * ButtonClickListener. The networking item also keeps a remembered loading flag and maps the
 * MatchConnectionStatus to a config through buttonStyleForStatus. The same file provides a round
 * overflow button and a one-line location hint that opens a dialog when its text is cut off.
 */
package app.sections2

import androidx.annotation.ColorRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.backend.BackendHelper
import app.detailpage.DetailPageOptions
import app.dialog.AlertDialog
import app.dialog.AlertDialogButton
import app.res.ColorValueIds
import app.res.ResourceIds
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import sectionblocks.ButtonListBlock

@Composable
fun CoroutineScope.NotesItem(
    style: ButtonType,
    optionState: Flow<DetailPageOptions>,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
) {
    // The state starts as null and stays null until the flow emits, so the first frame always
    // shows the "add" config. Collection follows the lifecycle and stops while the owner is below
    // STARTED.
    val pageOptionsState by optionState.collectAsStateWithLifecycle(null)
    // Comparing with true folds a null options object, a null notes entry or a null flag into
    // false.
    val isSelected = pageOptionsState?.notes?.selected == true

    ItemByStyle(
        style,
        config = if (isSelected) {
            ButtonConfig.EditNotesButton
        } else {
            ButtonConfig.AddNotesButton
        }
    ) {
        // The coroutine runs in the receiver scope, so its lifetime is that scope's and not the
        // composition's. With a null listener the launched job does nothing. ItemByStyle drops the
        // returned Job.
        launch {
            buttonClickListener?.onButtonClick(ActionVisibility.NoteAction)
        }
    }
}

@Composable
fun CoroutineScope.FavoriteItem(
    style: ButtonType,
    optionState: Flow<DetailPageOptions>,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
) {
    val pageOptionsState by optionState.collectAsStateWithLifecycle(null)
    val isSelected = pageOptionsState?.favorite?.selected == true

    // The label tracks the current selection, but the click reports the same FavoriteAction in
    // both states, so the listener decides which way to toggle.
    ItemByStyle(
        style,
        config = if (isSelected) {
            ButtonConfig.RemoveFavoriteButton
        } else {
            ButtonConfig.AddFavoriteButton
        }
    ) {
        launch {
            buttonClickListener?.onButtonClick(ActionVisibility.FavoriteAction)
        }
    }
}

@Composable
fun CoroutineScope.AddressBookItem(
    style: ButtonType,
    optionState: Flow<DetailPageOptions>,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
) {
    val pageOptionsState by optionState.collectAsStateWithLifecycle(null)
    // This reads the contact entry of the options, not an address-book-named field. A selected
    // contact switches the button to the view config.
    val isSelected = pageOptionsState?.contact?.selected == true

    ItemByStyle(
        style,
        config = if (isSelected) {
            ButtonConfig.ViewAddressBookButton
        } else {
            ButtonConfig.AddToAddressBookButton
        }
    ) {
        launch {
            buttonClickListener?.onButtonClick(ActionVisibility.AddressBookAction)
        }
    }
}

@Composable
fun CoroutineScope.VisitedItem(
    style: ButtonType,
    optionState: Flow<DetailPageOptions>,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
) {
    val pageOptionsState by optionState.collectAsStateWithLifecycle(null)
    val isSelected = pageOptionsState?.visited?.selected == true

    ItemByStyle(
        style,
        config = if (isSelected) {
            ButtonConfig.RemoveVisitedButton
        } else {
            ButtonConfig.AddVisitedButton
        }
    ) {
        launch {
            buttonClickListener?.onButtonClick(ActionVisibility.VisitedAction)
        }
    }
}

@Composable
fun CoroutineScope.CalendarItem(
    style: ButtonType,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
) {
    // This item takes no options flow, so its config is fixed and never changes with page state.
    ItemByStyle(
        style,
        config = ButtonConfig.CalendarButton(false)
    ) {
        launch {
            buttonClickListener?.onButtonClick(ActionVisibility.CalendarAction)
        }
    }
}

@Composable
fun CoroutineScope.PlanItem(
    style: ButtonType,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
) {
    ItemByStyle(
        style,
        config = ButtonConfig.PlanButton
    ) {
        launch {
            buttonClickListener?.onButtonClick(ActionVisibility.PlanAction)
        }
    }
}

@Composable
fun CoroutineScope.ShareItem(
    style: ButtonType,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
) {
    ItemByStyle(
        style,
        config = ButtonConfig.ShareButton
    ) {
        launch {
            buttonClickListener?.onButtonClick(ActionVisibility.ShareAction)
        }
    }
}

@Composable
fun CoroutineScope.ChatItem(
    style: ButtonType,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
) {
    ItemByStyle(
        style,
        config = ButtonConfig.ChatButton
    ) {
        launch {
            buttonClickListener?.onButtonClick(ActionVisibility.ChatAction)
        }
    }
}


@Composable
fun CoroutineScope.MeetingRequestItem(
    style: ButtonType,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
) {
    ItemByStyle(
        style,
        config = ButtonConfig.MeetingRequestButton
    ) {
        launch {
            buttonClickListener?.onButtonClick(ActionVisibility.MeetingRequestAction)
        }
    }
}

/**
 * onStatusChangeListener defaults to a no-op lambda but is nullable, so a caller can pass null
 * explicitly and it is stored as such on the action.
 */
@Composable
fun CoroutineScope.NetworkingItem(
    style: ButtonType,
    connectionStatus: MatchConnectionStatus?,
    buttonClickListener: ButtonListBlock.ButtonClickListener?,
    networkingButtonConfiguration: NetworkingButtonConfiguration,
    onStatusChangeListener: ((MatchConnectionStatus) -> Unit)? = { },
) {
    // This is remembered across recompositions and handed to the click continuation, which sets it.
    // The button config is rebuilt from isLoading.value, so the button greys out and shows the
    // spinner while the action runs.
    val isLoading = remember { mutableStateOf(false) }

    // The config is rebuilt on every recomposition from the current status and isLoading.value.
    // Reading the state's value here is what makes this composable recompose when the flag
    // changes.
    val config: ButtonConfig = buttonStyleForStatus(
        connectionStatus,
        isLoading.value,
        networkingButtonConfiguration
    )
    // A new action object is built on each recomposition with the current status, and the listener
    // is attached through apply before the click lambda captures it. A click therefore uses the
    // status from the latest composition.
    val networkingAction = ActionVisibility.NetworkingAction(connectionStatus, networkingButtonConfiguration).apply {
        listener = onStatusChangeListener
    }

    ItemByStyle(
        style,
        config
    ) {
        // The button shows loading while the listener handles the networking action.
        launch {
            // A continuation object is created per click and invoked at once with the listener,
            // the action and the shared loading holder.
            NetworkingItemClickContinuation(buttonClickListener, networkingAction, isLoading)()
        }
    }
}

/**
 * Both renderers take a nullable () -> Unit, so each call wraps onClick to discard the Job it
 * returns. The callback passed here is never null.
 */
@Composable
private fun ItemByStyle(
    style: ButtonType,
    config: ButtonConfig,
    onClick: () -> Job,
) {
    when (style) {
        ButtonType.MENU_ITEM -> DetailPageActionMenuItem(
            config,
            onClick = { onClick() },
        )

        ButtonType.BUTTON -> DetailPageActionButton(
            config,
            onClick = { onClick() },
        )
    }
}

/**
 * Pure mapping from connection status to button appearance. For example, CONNECTED with isLoading
 * = true yields the connected icon and title, a text_color background, connected_text_color text
 * and isLoading true, so the renderer dims the button and overlays a spinner.
 */
fun buttonStyleForStatus(
    connectionStatus: MatchConnectionStatus?,
    isLoading: Boolean,
    networkingButtonConfiguration: NetworkingButtonConfiguration,
): ButtonConfig = when (connectionStatus) {

    // CONNECTED, HOLLYWOOD and IGNORED share the text_color background with connected_text_color
    // text. Every other status uses disconnected_bg_color with theme_color text.
    MatchConnectionStatus.CONNECTED -> ButtonConfig.CustomButtonConfig(
        icon = networkingButtonConfiguration.connectedIcon,
        text = networkingButtonConfiguration.connectedTitle,
        backgroundColor = ColorValueIds.text_color,
        textColor = ColorValueIds.connected_text_color,
        isLoading = isLoading
    )

    MatchConnectionStatus.HOLLYWOOD -> ButtonConfig.CustomButtonConfig(
        icon = networkingButtonConfiguration.hollywoodIcon,
        text = networkingButtonConfiguration.hollywoodTitle,
        backgroundColor = ColorValueIds.text_color,
        textColor = ColorValueIds.connected_text_color,
        isLoading = isLoading
    )

    MatchConnectionStatus.OPENREQUEST -> ButtonConfig.CustomButtonConfig(
        icon = networkingButtonConfiguration.openRequestIcon,
        text = networkingButtonConfiguration.openRequestTitle,
        backgroundColor = ColorValueIds.disconnected_bg_color,
        textColor = ColorValueIds.theme_color,
        isLoading = isLoading
    )

    // A null status, meaning none is known yet, falls into the same branch as BLOCKED, BLOCKING
    // and UNRELATED, so all four render identically.
    null,
    MatchConnectionStatus.BLOCKED,
    MatchConnectionStatus.BLOCKING,
    MatchConnectionStatus.UNRELATED -> ButtonConfig.CustomButtonConfig(
        icon = networkingButtonConfiguration.unrelatedIcon,
        text = networkingButtonConfiguration.unrelatedTitle,
        backgroundColor = ColorValueIds.disconnected_bg_color,
        textColor = ColorValueIds.theme_color,
        isLoading = isLoading,
    )

    // Only this branch sets isEnabled, and it enables the button only when BackendHelper reports
    // no login. The login check runs when the config is built, so a later login shows up only
    // after the next recomposition.
    MatchConnectionStatus.UNDEFINED -> ButtonConfig.CustomButtonConfig(
        icon = networkingButtonConfiguration.undefinedIcon,
        text = networkingButtonConfiguration.undefinedTitle,
        backgroundColor = ColorValueIds.disconnected_bg_color,
        textColor = ColorValueIds.theme_color,
        isLoading = isLoading,
        isEnabled = !BackendHelper.isLoggedIn(),
    )

    MatchConnectionStatus.REQUESTED -> ButtonConfig.CustomButtonConfig(
        icon = networkingButtonConfiguration.requestedIcon,
        text = networkingButtonConfiguration.requestedTitle,
        backgroundColor = ColorValueIds.disconnected_bg_color,
        textColor = ColorValueIds.theme_color,
        isLoading = isLoading,
    )

    MatchConnectionStatus.IGNORED -> ButtonConfig.CustomButtonConfig(
        icon = networkingButtonConfiguration.ignoredIcon,
        text = networkingButtonConfiguration.ignoredTitle,
        backgroundColor = ColorValueIds.text_color,
        textColor = ColorValueIds.connected_text_color,
        isLoading = isLoading,
    )
}

@Composable
private fun DetailPageActionMenuItem(config: ButtonConfig, onClick: (() -> Unit)?) {
    // Opacity and clickability are computed separately. A null onClick on an enabled, idle config
    // gives full opacity but a disabled item. Disabled or loading gives 0.4 alpha on the whole
    // item.
    val opacity = if (config.isEnabled && !config.isLoading) 1f else 0.4f
    val isEnabled = config.isEnabled && !config.isLoading && onClick != null


    DropdownMenuItem(
        onClick = { onClick?.invoke() },

        modifier = Modifier
            .alpha(opacity)
            .height(40.dp),
        enabled = isEnabled,
    ) {
        // The Box stacks the spinner on top of the row, centred, instead of replacing the icon and
        // text.
        Box(contentAlignment = Alignment.Center) {

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The icon is always tinted black here, whatever the config's colours. The button
                // variant leaves the icon untinted.
                Image(
                    painter = painterResource(config.icon),
                    contentDescription = "icon",
                    modifier = Modifier
                        .height(16.dp)
                        .align(Alignment.CenterVertically)
                        .wrapContentHeight(),
                    colorFilter = ColorFilter.tint(Color.Black)
                )

                // The menu variant ignores config.textColor and config.backgroundColor and always
                // uses text_color for the label.
                Text(
                    text = stringResource(config.text),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 12.dp)
                        .wrapContentHeight(),
                    color = colorResource(ColorValueIds.text_color),
                    style = TextStyle(fontSize = 14.sp)
                )
            }

            if (config.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(34.dp),
                    color = colorResource(ColorValueIds.theme_color)
                )
            }
        }
    }
}

@Composable
private fun DetailPageActionButton(config: ButtonConfig, onClick: (() -> Unit)?) {
    // The 50 is a percentage of the smaller side, so at the 34 dp height the ends become full
    // semicircles.
    val shape = RoundedCornerShape(50)
    val isEnabled = config.isEnabled && !config.isLoading && onClick != null

    // Only the background is faded to 0.4 alpha. Icon and label keep full opacity, unlike the menu
    // item, which fades everything through Modifier.alpha.
    val backgroundColor: Color =
        if (config.isEnabled && !config.isLoading) colorResource(config.backgroundColor)
        else colorResource(config.backgroundColor).copy(alpha = 0.4f)

    Box(
        contentAlignment = Alignment.Center
    ) {
        // clip comes before clickable so the press ripple is confined to the rounded shape.
        Card(
            modifier = Modifier
                .height(34.dp)
                .clip(shape)
                .clickable(
                    enabled = isEnabled
                ) {
                    onClick?.invoke()
                },
            shape = shape,
            backgroundColor = backgroundColor,
            elevation = 0.dp,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                Image(
                    painter = painterResource(config.icon),
                    contentDescription = "message icon",
                    modifier = Modifier
                        .height(16.dp)
                        .align(Alignment.CenterVertically)
                        .padding(start = 16.dp)
                        .wrapContentHeight(),
                )

                Text(
                    text = stringResource(config.text),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 6.dp, end = 16.dp)
                        .wrapContentHeight(),
                    color = colorResource(config.textColor),
                    style = TextStyle(fontSize = 14.sp)
                )
            }
        }

        // Drawn after the Card inside the centring Box, so the 30 dp spinner sits over the middle
        // of the 34 dp button.
        if (config.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(30.dp),
                color = colorResource(ColorValueIds.theme_color)
            )
        }
    }
}

@Composable
fun DetailPageOverflowButton(@ColorRes color: Int, onClick: () -> Unit) {
    // A 100 percent corner on the 34 by 34 card makes a circle.
    val shape = RoundedCornerShape(100)

    Card(
        modifier = Modifier
            .height(34.dp)
            .width(34.dp)
            .clip(shape)
            .clickable {
                onClick.invoke()
            },
        shape = shape,
        backgroundColor = colorResource(color),
        elevation = 0.dp,
    ) {
        // fillMaxSize with 4 dp padding leaves the icon 26 dp square inside the 34 dp circle.
        Icon(
            painter = painterResource(ResourceIds.overflowIcon),
            contentDescription = "overflow",
            tint = Color.White,
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp),
        )
    }
}

@Composable
fun LocationHintRow(text: String) {
    // Both flags are remembered without a key, so they survive a change of text. isOverflowing is
    // corrected on the next layout pass, and an open dialog stays open.
    val showDialog = remember { mutableStateOf(false) }
    // This starts false and is set only from onTextLayout, so the row is not clickable until the
    // first layout has measured the text.
    val isOverflowing = remember { mutableStateOf(false) }

    // Only clickable when the single line is cut off; the full text is then shown in a dialog.
    Box(
        modifier = Modifier
            .clickable(
                enabled = isOverflowing.value
            ) {
                // Setting the flag triggers recomposition, and the dialog block at the end of this
                // function then appears.
                showDialog.value = true
            }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(horizontal = 16.dp)
        ) {

            Image(
                painter = painterResource(ResourceIds.encodeRequestNoticedBubble),
                contentDescription = "message icon",
                modifier = Modifier
                    .height(16.dp)
                    .align(Alignment.CenterVertically)
                    .wrapContentHeight(),
            )

            // maxLines = 1 with Ellipsis truncates long text, and hasVisualOverflow then reports
            // true. For example, a location string wider than the row ends in "…" and sets
            // isOverflowing, which enables the click. Short text leaves it false.
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 8.dp)
                    .wrapContentHeight(),
                color = colorResource(ColorValueIds.text_color),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                onTextLayout = { result ->
                    isOverflowing.value = result.hasVisualOverflow
                },
                style = TextStyle(fontSize = 14.sp)
            )
        }
    }

    // The dialog shows the full, untruncated text. The OK button and an outside dismiss both clear
    // the same flag, so either path closes it.
    if (showDialog.value) {
        AlertDialog(
            titleResId = StringIds.locatorVisibility_request_bubble_title,
            infoText = text,
            button1 = AlertDialogButton(
                titleResId = StringIds.okButtonText,
                onClick = { showDialog.value = false },
            ),
            onDismiss = { showDialog.value = false },
        )
    }
}
