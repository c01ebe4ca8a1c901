/*
 * Provides ready-made composable lambdas for the profile editor's basic-info screen: a 24 dp list
 * gap, a list bottom spacer, a padded placeholder image and a sample editor render with no-op
 * callbacks. Each public val wraps a private object whose Content function does the drawing. The
 * vals are built once, when the object initializes, so callers reuse the same lambda instances.
 */
package profile.edit

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.profile.edit.ProfileEvent
import app.res.R2
import ui.sheet.ListBottomSpacer
import kotlin.collections.emptyList

// Shared composable lambdas used by the basic-info section of the profile editor.
internal object EditProfileSingletons {
    /**
     * Adds a fixed 24 dp vertical gap as a lazy list item.
     */
    private object SpacerItemContent {
        @Composable
        fun LazyItemScope.Content() {
            Spacer(Modifier.height(24.dp))
        }
    }

    private object DividerItemContent {
        @Composable
        fun LazyItemScope.Content() {
            ListBottomSpacer()
        }
    }

    /**
     * Padding comes before fillMaxSize, so the image fills what is left after a 32 dp inset on
     * every side, and Fit scales it to fit without cropping.
     */
    private object ProfileImageContent {
        @Composable
        fun AnimatedVisibilityScope.Content() {
            // A null contentDescription marks the image as decorative for accessibility services.
            Image(
                painter = painterResource(R2.profile_image_placeholder),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.padding(32.dp)
                    .fillMaxSize()
            )
        }
    }

    /**
     * Renders the editor with an empty field list and no pending scroll trigger, so only the
     * static layout appears.
     */
    private object EditProfilePreviewContent {
        @Composable
        fun Content() {
            EditUserProfileBasicInfoContent(
                email = "Obama",
                firstName = "Barack",
                fields = emptyList(),
                onProfileIconClicked = ::onPrimaryAction,
                onTextInputUpdated = { trigger -> onItemSelected(trigger) },
                onLanguagesClicked = ::onSecondaryAction,
                scrollToTrigger = null,
                consumeScrollTrigger = { trigger -> onItemChanged(trigger) }
            )
        }

        // Placeholder functions
        private fun onPrimaryAction() {/* preview only */}

        /**
         * Drops the update, so text edits in the preview change nothing.
         */
        private fun onItemSelected(it: ProfileEvent.BasicDataUpdated) {/* preview only */}

        private fun onSecondaryAction() {/* preview only */}

        private fun onItemChanged(it: ProfileEvent.ConsumeScrollTrigger) {/* preview only */}
    }

    /**
     * Content is a member extension, so it needs two receivers: apply supplies
     * ProfileImageContent, and the lambda supplies the AnimatedVisibilityScope.
     */
    val imageContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        ProfileImageContent.apply {
            Content()
        }
    }

    val dividerContent: @Composable LazyItemScope.() -> Unit = {
        DividerItemContent.apply {
            Content()
        }
    }

    val spacerContent: @Composable LazyItemScope.() -> Unit = {
        SpacerItemContent.apply {
            Content()
        }
    }

    /**
     * Holds the sample editor render as a no-argument composable lambda.
     */
    private val previewContent: @Composable () -> Unit = {
        EditProfilePreviewContent.Content()
    }
}
