/*
 * Renders one consent item as a column: a checkbox with a title, a description limited to five
 * lines while collapsed, an optional document button, an expand/collapse link and a required-field
 * error. UserConsentItemContent keeps only the expansion and overflow flags locally. It reports
 * checkbox taps and document requests to its caller as UserConsentEvent values through onEvent.
 * The description's text layout sets the overflow flag, which in turn decides whether the expand
 * link is shown. UserConsentDocumentButton is the pill button shown in the expanded section when
 * the item has a document URL.
 */
package userconsent2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.extensions.isNotNullOrBlank
import consent.ConsentItem
import consent.UserConsentEvent
import strings.AppStrings

@Composable
fun UserConsentDocumentButton(onClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Padding is applied before fillMaxWidth, so the pill spans the parent width minus 28 dp
        // on each side. The clip comes before clickable, so the touch ripple stays inside the
        // rounded shape.
        Box(
            modifier = Modifier
                .padding(start = 28.dp, end = 28.dp)
                .fillMaxWidth()
                .height(48.dp)
                .clip(CircleShape)
                .align(Alignment.CenterHorizontally)
                .clickable { onClick() }
                .background(MaterialTheme.colors.secondary),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(
                    AppStrings.documentButtonLabel
                ),
                modifier = Modifier
                    .padding(
                        horizontal = 16.dp,
                        vertical = 8.dp
                    )
                    .align(Alignment.Center),
                color = MaterialTheme.colors.onSecondary,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }
}

/**
 * When collapsible is false, the item starts expanded and never shows the expand link, because
 * both derived flags require collapsible. When validate is true, an unchecked required item is
 * styled as an error.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UserConsentItemContent(
    userConsentItem: ConsentItem,
    collapsible: Boolean,
    validate: Boolean = false,
    onEvent: (UserConsentEvent) -> Unit,
) {
    // rememberSaveable keeps the expansion across configuration changes. Its initial value is read
    // only once, so a later change to collapsible does not reset it.
    var expanded by rememberSaveable { mutableStateOf(!collapsible) }
    // This is rewritten on each layout of the description. It is true only while the five-line
    // limit actually cuts text off.
    var overflowing by rememberSaveable { mutableStateOf(false) }
    // True when the item is collapsible and there is hidden content: either the collapsed
    // description overflowed or a document button sits in the collapsed section.
    val showRequiredNotice: Boolean by remember {
        derivedStateOf {
            collapsible && (overflowing || userConsentItem.documentUrl.isNotNullOrBlank())
        }
    }
    // Including expanded keeps the collapse link visible after expanding. Once expanded, maxLines
    // is unlimited, hasVisualOverflow turns false and overflowing drops. A seven-line description
    // with no document would otherwise lose its link.
    val showExpandButton: Boolean by remember {
        derivedStateOf {
            collapsible && (showRequiredNotice || expanded)
        }
    }

    // isRequired is compared with true, so a null value counts as not required.
    val isInvalid = validate && !userConsentItem.isChecked && userConsentItem.isRequired == true
    val primaryTextColor =
        if (isInvalid) MaterialTheme.colors.error else MaterialTheme.colors.onSurface
    val secondaryTextColor =
        if (isInvalid) MaterialTheme.colors.error else MaterialTheme.colors.onSurface.copy(
            ContentAlpha.medium
        )
    // For example, a required item titled "Terms" is shown as "Terms*".
    val userConsentItemTitle =
        userConsentItem.title + if (userConsentItem.isRequired == true) "*" else ""


    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Turning off minimum touch-target enforcement removes the extra padding around the
            // checkbox, so it sits close to the title.
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                Checkbox(
                    checked = userConsentItem.isChecked,
                    onCheckedChange = { isChecked ->
                        onEvent(
                            UserConsentEvent.ConsentChanged(userConsentItem.id)
                        )
                    },
                    colors = CheckboxDefaults.colors(uncheckedColor = secondaryTextColor),
                )
            }
            Spacer(modifier = Modifier.size(8.dp))

            Text(
                text = userConsentItemTitle,
                style = MaterialTheme.typography.subtitle1.copy(
                    color = primaryTextColor,
                    fontWeight = FontWeight.W600,
                ),
            )
        }
        Spacer(modifier = Modifier.size(10.dp))
        // A null description renders as empty text. animateContentSize animates the height change
        // when maxLines switches between 5 and unlimited.
        Text(
            text = userConsentItem.description.orEmpty(),
            modifier = Modifier.animateContentSize(),
            overflow = TextOverflow.Ellipsis,
            maxLines = if (expanded) Int.MAX_VALUE else 5,
            onTextLayout = { result ->
                overflowing = result.hasVisualOverflow
            },
        )

        AnimatedVisibility(visible = expanded) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The document button exists only inside the expanded section. For a
                // non-collapsible item it is therefore always visible.
                if (userConsentItem.documentUrl.isNotNullOrBlank()) {
                    Spacer(modifier = Modifier.size(24.dp))
                    // The context is read during composition and passed in the event, so the
                    // caller can open the document with it.
                    val context = LocalContext.current
                    UserConsentDocumentButton(onClick = {
                        onEvent(UserConsentEvent.ShowDocument(userConsentItem, context))
                    })
                }
            }
        }
        if (showExpandButton) {
            Spacer(modifier = Modifier.size(16.dp))
            // indication = null removes the ripple, so the link responds to taps without visual
            // feedback.
            val interactionSource = remember { MutableInteractionSource() }
            Text(
                text = stringResource(
                    if (expanded) AppStrings.collapseLabel else AppStrings.expandLabel
                ),
                modifier = Modifier.clickable(interactionSource = interactionSource, indication = null) {
                    expanded = !expanded
                },
                color = MaterialTheme.colors.secondary
            )
        }

        // The error line is placed last, below the expand link. It disappears as soon as the item
        // is checked or validate is false.
        if (isInvalid) {
            Spacer(modifier = Modifier.size(4.dp))
            Text(
                text = stringResource(
                    AppStrings.requiredErrorLabel
                ),
                style = MaterialTheme.typography.subtitle2.copy(
                    color = MaterialTheme.colors.error,
                    fontWeight = FontWeight.W400,
                )
            )
        }
    }
}
