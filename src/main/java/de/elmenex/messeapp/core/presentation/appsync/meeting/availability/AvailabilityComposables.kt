/*
 * Keeps composable content lambdas as fixed values on one object, so callers pass the same
 * instances each time. Two of them add an 8 dp full-width spacer to lazy list items, and one fills
 * a row with centred text in the theme's onSecondary colour.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.availability

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import resources.AppStrings

internal object AvailabilityComposables {
    val firstSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
    }

    val secondSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))

    }

    /**
     * The text takes its content width, and its colour comes from the body1 style copied with
     * onSecondary.
     */
    val rowTextLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(AppStrings.textId),
            modifier = Modifier.wrapContentWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSecondary)
        )
    }
}
