/*
 * Shows a one-time intro showcase over the given content and styles its highlighted targets.
 * DefaultShowcase reads the persisted shown state for showcaseId from ShowcaseViewModel. It shows
 * the showcase only while that id is not yet recorded, and records the id on dismissal. Targets
 * inside content use defaultIntroShowCaseTarget, which needs the IntroShowcaseScope that
 * IntroShowcase provides.
 */
package app.config2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.extensions.darken
import com.canopas.lib.showcase.IntroShowcase
import com.canopas.lib.showcase.IntroShowcaseScope
import com.canopas.lib.showcase.component.ShowcaseStyle

@Composable
fun DefaultShowcase(
    showcaseId: String,
    content: @Composable (IntroShowcaseScope.() -> Unit),
) {
    val viewModel = hiltViewModel<ShowcaseViewModel>()
    // Keyed remember keeps one StateFlow per view model and id, so a recomposition does not build
    // a new stateIn flow and restart collection from the initial false.
    val isShowcaseShown = remember(viewModel, showcaseId) {
        viewModel.observeShowcaseIdShown(showcaseId)
    }.collectAsState()
    // The lambda is also remembered under the same keys, so IntroShowcase receives a stable
    // callback between recompositions.
    val onDismiss = remember(viewModel, showcaseId) {
        { viewModel.markShowcaseShown(showcaseId) }
    }

    // The showcase runs only while the id is not yet marked shown, so after dismissal it stays
    // hidden on later visits.
    IntroShowcase(
        !isShowcaseShown.value,
        onDismiss,
        dismissOnClickOutside = false,
        content = content,
    )
}

/**
 * The IntroShowcaseScope context is required because introShowCaseTarget is a member of that
 * scope.
 */
context(IntroShowcaseScope)
@Composable
fun Modifier.defaultIntroShowCaseTarget(
    cornerRadius: Int,
    title: String?,
    message: String,
    backgroundColor: Color = MaterialTheme.colors.primary.darken(factor = 0.6f),
    textColor: Color = Color.White,
    spacing: Dp = 0.dp,
): Modifier = introShowCaseTarget(
    cornerRadius,
    ShowcaseStyle(backgroundColor, 0.98f),
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Pushes the text down by spacing; with the default 0.dp there is no gap.
        Spacer(modifier = Modifier.height(spacing))
        // With a null title, both the title and its 4.dp gap are skipped, so the message follows
        // the spacer directly.
        if (title != null) {
            Text(
                text = title,
                color = textColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(
                modifier = Modifier.height(4.dp),
            )
        }
        Text(
            text = message,
            style = TextStyle(
                color = textColor,
                fontSize = 16.sp,
            ),
        )
    }
}
