/*
 * Builds the start page's top app bar from a StartPageState: a title row, a navigation-drawer
 * button, icon action items and an overflow dropdown menu. StartPageAppBar reads the state's lists
 * and reports every tap on an item through onMenuItemClick. The private helpers draw item icons
 * from either a resource id or a URL, and wrap each button in a tooltip that hides itself. The
 * only local state is menuExpanded: the overflow button sets it, and both dismissing the menu and
 * clicking an item clear it. The whole bar sits inside DefaultShowcase, using the
 * START_PAGE_TOOLBAR_ACTIONS id.
 */
package app.ui2

import androidx.compose.foundation.BasicTooltipBox
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberBasicTooltipState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.contentColorFor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config2.DefaultShowcase
import app.config2.ShowcaseFeature
import app.config2.defaultIntroShowCaseTarget
import app.res.R
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import startpage.StartPageState

/**
 * Action items are drawn as icon buttons in list order. Menu items go into the overflow dropdown,
 * which is only composed when that list is non-empty. Both kinds of item call back through the
 * same onMenuItemClick, so the caller tells them apart by the item passed in.
 */
@Composable
fun StartPageAppBar(
    title: String?,
    state: StartPageState,
    openNavDrawer: () -> Unit,
    onMenuItemClick: (StartPageState.AppBarMenuItem) -> Unit,
) {
    // Kept with remember, so the value survives recomposition but goes back to false when the bar
    // leaves composition. It is the only input to the dropdown's expanded flag.
    var menuExpanded by remember { mutableStateOf(false) }

    DefaultShowcase(ShowcaseFeature.START_PAGE_TOOLBAR_ACTIONS.id) {
        // When the state supplies no appBarContentColor, the content color falls back to
        // contentColorFor(primarySurface). Elevation is 0, so the bar casts no shadow.
        TopAppBar(
            title = {
                Row(
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .padding(end = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null title draws no text, so the logo can show alone. When both are
                    // present, the text comes before the logo.
                    if (title != null) {
                        Text(text = title)
                    }
                    // The logo goes straight into painterResource, so it must be a drawable
                    // resource id. If it is null, no image is added.
                    state.appBarTitleLogo?.let { logo ->
                        Image(painter = painterResource(logo), contentDescription = null)
                    }
                }
            },
            navigationIcon = {
                AppBarTooltipBox(stringResource(R.string.openNavDrawer)) {
                    // The icon has no contentDescription of its own; the openNavDrawer string
                    // appears only as the tooltip text.
                    IconButton(onClick = openNavDrawer) {
                        Icon(imageVector = Icons.Default.Menu, contentDescription = null)
                    }
                }
            },
            actions = {
                state.appBarActionItems.forEachIndexed { _, item ->
                    var modifier: Modifier = Modifier
                    // Items without a showcase keep the plain Modifier. Items with one are wrapped
                    // as intro targets using their index, optional title and message.
                    item.showCase?.let { showCase ->
                        val showCaseIndex = showCase.index
                        // The title is optional and is resolved only when present, while the
                        // message is always resolved.
                        val showCaseTitle = showCase.title?.resolve()
                        val showCaseDescription = showCase.message.resolve()
                        modifier = modifier.defaultIntroShowCaseTarget(
                            showCaseIndex,
                            showCaseTitle,
                            showCaseDescription,
                        )
                    }
                    AppBarActionItem(item, modifier) {
                        onMenuItemClick(item)
                    }
                }

                if (state.appBarMenuItems.isNotEmpty()) {
                    // The Box gives the DropdownMenu an anchor, so the popup opens at the overflow
                    // button rather than elsewhere in the bar.
                    Box(contentAlignment = Alignment.TopStart) {
                        val moreOptions = stringResource(R.string.moreOptions)
                        AppBarTooltipBox(moreOptions) {
                            IconButton(onClick = { menuExpanded = true }) {
                                Icon(
                                    imageVector = Icons.Default.MoreVert,
                                    contentDescription = moreOptions,
                                    tint = LocalContentColor.current,
                                )
                            }
                        }

                        // Only medium is overridden, and only for this subtree, so the dropdown's
                        // surface gets 2dp corners while the rest of the theme is left alone.
                        MaterialTheme(
                            shapes = MaterialTheme.shapes.copy(
                                medium = RoundedCornerShape(2.dp)
                            )
                        ) {
                            DropdownMenu(
                                expanded = menuExpanded,
                                onDismissRequest = { menuExpanded = false },
                            ) {
                                state.appBarMenuItems.forEach { item ->
                                    val contText = item.text.resolve()
                                    // The menu is closed before onMenuItemClick runs, so it does
                                    // not stay open if the callback navigates or shows something
                                    // else. A minimum width of 180dp keeps short labels from
                                    // making the menu narrow.
                                    DropdownMenuItem(
                                        onClick = {
                                            menuExpanded = false
                                            onMenuItemClick(item)
                                        },
                                        modifier = Modifier.defaultMinSize(minWidth = 180.dp)
                                    ) {
                                        // Each row is laid out as a 24dp icon, a 16dp gap and then
                                        // the resolved text.
                                        AppBarItemIcon(item, modifier = Modifier.size(24.dp))
                                        Spacer(Modifier.width(16.dp))
                                        Text(text = contText)
                                    }
                                }
                            }
                        }
                    }
                }
            },
            contentColor = state.appBarContentColor?.resolve()
                ?: contentColorFor(MaterialTheme.colors.primarySurface),
            elevation = 0.dp,
        )
    }
}

/**
 * The resolved item text is used both as the tooltip and as the icon's contentDescription. The
 * caller's modifier, for example a showcase target, goes on the tooltip box around the button,
 * while the button itself is fixed at 42dp.
 */
@Composable
private fun AppBarActionItem(
    item: StartPageState.AppBarMenuItem,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val contentDescription = item.text.resolve()
    AppBarTooltipBox(contentDescription, modifier) {
        IconButton(onClick = onClick, modifier = Modifier.size(42.dp)) {
            AppBarItemIcon(
                item = item,
                contentDescription = contentDescription,
            )
        }
    }
}

@Composable
private fun AppBarItemIcon(
    item: StartPageState.AppBarMenuItem,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
) {
    // When tintIcon is true, the icon is recolored with the current LocalContentColor, which
    // inside the bar is its content color; otherwise the image keeps its own colors. The same
    // filter is used for both kinds of icon source.
    val colorFilter = if (item.tintIcon) ColorFilter.tint(LocalContentColor.current) else null
    // A resource id is drawn directly with painterResource. A URL loads through Coil with a
    // crossfade, shows the placeholder drawable while loading and the error drawable if the load
    // fails, and is scaled with ContentScale.Fit inside the modifier's bounds.
    when (val icon = item.icon) {
        is ImageRef.Resource -> Image(
            painter = painterResource(icon.resId),
            contentDescription = contentDescription,
            modifier = modifier,
            colorFilter = colorFilter,
        )

        is ImageRef.Url -> AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(icon.url)
                .crossfade(true)
                .build(),
            contentDescription = contentDescription,
            modifier = modifier,
            placeholder = painterResource(R.drawable.placeholder_image),
            error = painterResource(R.drawable.error_image),
            contentScale = ContentScale.Fit,
            colorFilter = colorFilter,
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun AppBarTooltipBox(
    text: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Both spacings are turned from dp into pixels using the current density; for example, at
    // density 2.0, 16dp becomes 32px and 8dp becomes 16px.
    val marginSpacing = LocalDensity.current.run { 16.dp.roundToPx() }
    val edgeSpacing = LocalDensity.current.run { 8.dp.roundToPx() }
    // The provider is only rebuilt when marginSpacing changes; otherwise the same instance is
    // reused across recompositions.
    val popupPositionProvider = remember(marginSpacing) {
        MarginPositionProvider(edgeSpacing, marginSpacing)
    }

    // With isPersistent set to false, the tooltip hides itself after a short time instead of
    // staying until it is dismissed. With focusable set to false, showing the tooltip does not
    // take focus away from the wrapped button.
    BasicTooltipBox(
        positionProvider = popupPositionProvider,
        tooltip = { AppBarTooltip(text) },
        state = rememberBasicTooltipState(isPersistent = false),
        modifier = modifier,
        focusable = false,
        content = content,
    )
}

@Composable
private fun AppBarTooltip(text: String) {
    // The colors are inverted compared with the surface: the background is onSurface at 90% alpha
    // and the 12sp text is drawn in the surface color, so the tooltip stands out against the bar.
    Surface(
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colors.onSurface.copy(alpha = 0.9f),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = MaterialTheme.colors.surface,
            fontSize = 12.sp,
        )
    }
}
