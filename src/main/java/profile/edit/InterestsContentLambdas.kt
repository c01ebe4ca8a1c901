/*
 * Groups composable lambdas for the interests edit screen: a bottom spacer for a lazy list and a
 * private sample rendering of the interests content. The sample passes no-op callbacks, no error
 * and no scroll target, so it renders a static list.
 */
package profile.edit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.profile.edit.EditUserProfileInterest
import ui.sheet.ListBottomSpacer

@Suppress("ktlint:standard:property-naming")
object InterestsContentLambdas {
    /**
     * Sample data: four interests. Only id "1" is selected, so both the selected
     * and unselected states render.
     */
    private val listLambda: @Composable () -> Unit = {
        val questions = listOf(
            EditUserProfileInterest("1", "Programming in Kotlin"),
            EditUserProfileInterest("2", "Programming in Java"),
            EditUserProfileInterest("3", "Programming in Opal"),
            EditUserProfileInterest("4", "Programming with someone who will implement all your great ideas"),
        )
        EditUserProfileInterestsContent(
            interests = questions,
            selectedInterestIds = setOf("1"),
            selectedCount = 1,
            isError = false,
            onClickInterest = {},
            scrollToTrigger = null,
            consumeScrollTrigger = {},
        )
    }

    /**
     * Declared as an extension on LazyItemScope so it can be passed directly as a lazy list item's
     * content.
     */
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        ListBottomSpacer()
    }
}
