/*
 * Compose building blocks for a contact list screen: a centered spinner while loading, a
 * pill-shaped share button that opens an action dialog, and a full-width bar that fades in while
 * downloading. Callers pass plain booleans and callbacks, so loading and download state live
 * outside these functions. The only state kept here is the action bar's remembered flag: tapping
 * the pill sets it, and the dialog's dismiss callback clears it.
 */
package networking.contactlist

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.R
import unnamed.AppCompatAlertDialog

internal object NetworkingContactListContentInternal {
  @Composable
  fun ListProgressIndicator(loading: Boolean) {
    // When loading is false nothing is composed at all, so the full-size box takes no space in the
    // layout.
    if (loading) {
      Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
      }
    }
  }

  @Composable
  fun ColumnScope.ContactActionBar(
    downloadContactsFileClicked: () -> Unit,
    shareContactsFileClicked: () -> Unit,
  ) {
    // remember keeps the flag across recompositions, but it resets to false if the action bar
    // leaves composition.
    var isMenuExpanded by remember { mutableStateOf(false) }
    Box(
      modifier =
        Modifier.padding(horizontal = 16.dp)
          .padding(top = 24.dp)
          .align(Alignment.End),
      contentAlignment = Alignment.TopStart,
    ) {
      Box(
        modifier =
          Modifier.clip(CircleShape)
            .background(LocalContentColor.current.copy(alpha = 0.07f))
            .clickable { isMenuExpanded = true }
      ) {
        Row(
          modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Start,
        ) {
          Icon(
            painter = painterResource(id = R.drawable.ic_share),
            contentDescription = stringResource(id = R.string.mobile_share_sheet_title),
          )
          Spacer(modifier = Modifier.width(4.dp))
          Text(
            text = stringResource(id = R.string.mobile_share_sheet_title),
            style = TextStyle(fontSize = 14.sp),
          )
        }
      }
    }
    // The dialog exists only while the flag is true; onDismiss clears the flag, which removes the
    // dialog on the next recomposition.
    if (isMenuExpanded) {
      AppCompatAlertDialog(
        title = stringResource(id = R.string.mobile_actions_title),
        // Action labels paired with a handler receiving the selected index
        items =
          listOf(R.string.mobile_csv_btn, R.string.mobile_vcard_btn)
            .map { stringResource(id = it) } to { index: Int ->
            when (index) {
              // The index is a position in the label list above, so 0 is the first label and 1 the
              // second. Any other index does nothing, and reordering the list means changing these
              // branches to match.
              0 -> downloadContactsFileClicked()
              1 -> shareContactsFileClicked()
            }
          },
        onDismiss = { isMenuExpanded = false },
      )
    }
  }

  @Composable
  fun DownloadProgressIndicator(downloading: Boolean) {
    // Unlike ListProgressIndicator, this fades in and out rather than appearing and vanishing at
    // once.
    AnimatedVisibility(
      visible = downloading,
      enter = fadeIn(),
      exit = fadeOut(),
    ) {
      LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }
  }
}
