/*
 * Draws a consent screen in Compose from a nullable UserConsentUiState and reports what the user
 * picks only as UserConsentEvent values through onEvent. UserConsentContent chooses a view from
 * the status: a spinner, an error page whose retry sends Retry, or the default content. During
 * LOADING_UPDATE it also lays a see-through surface over that content. The default content puts
 * the items in a scrolling list above a fixed footer with accept and decline buttons, or shows an
 * empty view when there are no items. Nothing here keeps state, so each recomposition redraws from
 * uiState alone.
 */
package userconsent2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog.ShadowGradientUp
import app.res.ResourceIds
import app.res.StringIds
import app.ui.error.FailedToLoadPageContent
import ui.sheet.ListBottomSpacer
import consentres.AppStrings
import consent.UserConsentEvent
import consent.UserConsentStatus
import consent.UserConsentUiState

/**
 * Full-width pill button used for both consent choices. The primary style is filled with the
 * secondary color and uses onSecondary text. The other style has a 1dp secondary outline on the
 * surface color and uses secondary text.
 */
@Composable
fun UserConsentAcceptButton(
    isPrimary: Boolean,
    text: String,
    onClick: () -> Unit
) {
    val textColor = if (isPrimary)
        MaterialTheme.colors.onSecondary
    else
        MaterialTheme.colors.secondary

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Clip comes before clickable and background, so the ripple and the fill both stay inside
        // the circle shape.
        Box(
            modifier = Modifier
                .padding(start = 28.dp, end = 28.dp)
                .fillMaxWidth()
                .height(45.dp)
                .clip(CircleShape)
                .align(Alignment.CenterHorizontally)
                .clickable(onClick = { onClick() })
                .let {
                    // Primary buttons get a solid fill, and the early return@let skips the border
                    // branch below.
                    if (isPrimary) {
                        return@let it.background(
                            MaterialTheme.colors.secondary
                        )
                    }
                    it.border(1.dp, MaterialTheme.colors.secondary, CircleShape)
                        .background(
                            MaterialTheme.colors.surface
                        )
                }
        ) {
            Text(
                text = text,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .align(Alignment.Center),
                style = MaterialTheme.typography.subtitle1
                    .copy(
                        color = textColor
                    )
            )
        }
    }
}

@Composable
fun UserConsentContent(
    uiState: UserConsentUiState?,
    onEvent: (UserConsentEvent) -> Unit,
) {

    Scaffold { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MaterialTheme.colors.surface)
        ) {
            // A null uiState and LOADING_INIT both show the spinner. LOADING_UPDATE keeps the
            // current content on screen so the overlay below can dim it.
            when (uiState?.status) {
                null, UserConsentStatus.LOADING_INIT -> LoadingIndicator()

                UserConsentStatus.ERROR -> FailedToLoadPageContent({ onEvent(UserConsentEvent.Retry) })

                UserConsentStatus.CONTENT, UserConsentStatus.LOADING_UPDATE -> {
                    UserConsentDefaultContent(uiState, onEvent)
                }
            }
            // The overlay is drawn after the content in the same Box, so it sits on top of it. It
            // fills the Box with the surface color at medium alpha.
            if (uiState?.status == UserConsentStatus.LOADING_UPDATE) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colors.surface.copy(alpha = ContentAlpha.medium)
                ) { }
            }
        }
    }
}

@Composable
private fun UserConsentDefaultContent(
    uiState: UserConsentUiState,
    onEvent: (UserConsentEvent) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With no items, only the empty view is drawn, and the early return skips both the list
        // and the buttons.
        if (uiState.items.isEmpty()) {
            UserConsentEmptyContent(onEvent)
            return
        }

        // weight(1f) gives the list only the height the footer leaves free, so the buttons stay at
        // the bottom while the list scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f), content = {
                populateItems(uiState, onEvent, this)
            })

        // Inset padding keeps the footer clear of the navigation bar, with a further 16dp below
        // it.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ShadowGradientUp()
            Spacer(Modifier.height(15.dp))
            // The label depends on the item count: 2 or more items show acceptAllLabel, and
            // exactly 1 shows acceptLabel.
            UserConsentAcceptButton(
                isPrimary = true,
                text = stringResource(if (uiState.items.size > 1) AppStrings.acceptAllLabel else AppStrings.acceptLabel),
                onClick = { onEvent(UserConsentEvent.Accept) })
            Spacer(Modifier.height(10.dp))
            UserConsentAcceptButton(
                isPrimary = false,
                text = stringResource(AppStrings.declineLabel),
                onClick = { onEvent(UserConsentEvent.Decline) })
            Spacer(Modifier.height(15.dp))
        }
    }
}

/**
 * Adds one row per item to the given lazy list scope. Every row gets the same flag, which is true
 * only when there are more than two items, so 3 items give true and 2 give false. Each row also
 * gets showRequiredNotice and onEvent.
 */
private fun populateItems(
    uiState: UserConsentUiState,
    onEvent: (UserConsentEvent) -> Unit,
    lazyColumnScope: LazyListScope,
) {
    with(lazyColumnScope) {
        val items = uiState.items
        items(items) { item ->
            UserConsentItemContent(item, uiState.items.size > 2, uiState.showRequiredNotice, onEvent)
        }
        // Appends one empty item after the rows, so the list holds items.size + 1 entries.
        item { }
    }
}

/**
 * Centered placeholder for an empty item list: a faded 120dp image, a message, and a text action.
 * Tapping that action sends Decline, the same event as the decline button.
 */
@Composable
private fun UserConsentEmptyContent(
    onEvent: (UserConsentEvent) -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Image(
                painter = painterResource(ResourceIds.emptyContentImage),
                contentDescription = null,
                modifier = Modifier.size(120.dp),
                alpha = ContentAlpha.disabled
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(AppStrings.emptyContentMessage),
                style = MaterialTheme.typography.subtitle1
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(StringIds.emptyContentActionLabel),
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(onClick = { onEvent(UserConsentEvent.Decline) })
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = MaterialTheme.colors.secondary
            )
            ListBottomSpacer()
        }
    }
}

/**
 * Shown while the consent documents load for the first time: a spinner in the middle of the page.
 */
@Composable
private fun LoadingIndicator() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
