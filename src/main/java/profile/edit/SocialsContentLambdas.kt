/*
 * Groups composable lambdas for the socials edit screen: two spacer items for a lazy list and a
 * private sample rendering of the socials content. The sample builds one form field per social
 * network, wraps each in its UI model, and renders them with no-op callbacks and no scroll target.
 */
package profile.edit

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.profile.edit.EditUserProfileFieldUI
import app.profile.edit.FormField
import ui.sheet.ListBottomSpacer

@Suppress("ktlint:standard:property-naming")
object SocialsContentLambdas {
    private val listLambda: @Composable () -> Unit = {
        val formData = listOf(
            FormField.FacebookField(),
            FormField.TwitterField(),
            FormField.InstagramField(),
            FormField.XingField(),
            FormField.LinkedInField(),
            FormField.YoutubeField(),
            FormField.PinterestField(),
            FormField.TiktokField(),
        ).map {
            // Each field is built with its default constructor arguments before being wrapped in
            // the UI model.
            EditUserProfileFieldUI(it)
        }
        EditUserProfileSocialsContent(
            facebook = "Facebook",
            fields = formData,
            onUpdated = {},
            scrollToTrigger = null,
            consumeScrollTrigger = {},
        )
    }

    /**
     * A fixed 24 dp gap, unlike spacerItemSecond, which reuses the shared bottom spacer.
     */
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }

    val spacerItemSecond: @Composable LazyItemScope.() -> Unit = {
        ListBottomSpacer()
    }
}
