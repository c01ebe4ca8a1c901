/*
 * Keeps the composable lambdas used by the profile editor as object fields, so each is created
 * once and the same instance is reused. Two are item bodies for a lazy list that add space after
 * the last item, and a private one renders the contact editor with fixed sample values and no-op
 * callbacks.
 */
package profile.edit

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.sheet.ListBottomSpacer

public object ComposableSingletons {
    /**
     * Fixed 24 dp gap, the same on every screen size.
     */
    public val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier.height(24.dp)
        )
    }
    public val dividerLambda: @Composable LazyItemScope.() -> Unit = {
        ListBottomSpacer()
    }

    // Sample content for previews.
    private val previewLambda: @Composable () -> Unit = {
        EditUserProfileContactContent(
            phone = "+12024561111",
            address = "1600 Pennsylvania Avenue NW",
            areaCode = "DC 20500",
            city = "Washington",
            countryCode = "us",
            fields = listOf(),
            onCountryClicked = {},
            onUpdated = {},
            scrollTo = null,
            consumeScrollTrigger = {}
        )
    }
}
