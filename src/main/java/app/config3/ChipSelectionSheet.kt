/*
 * Shows a bottom-sheet style card of tappable chips. ChipSelectionSheet places a 20dp spacer above
 * a white card with rounded top corners. Inside the card, SheetHeader draws a drag handle, an
 * optional title and an optional action button. ChipsContainer wraps every chip in a FlowLayout
 * inside a vertically scrolling column. A chip tap passes that chip's ChipData to onChipClick, and
 * the header button calls the action's onClicked. The scroll state is a parameter so a caller can
 * hoist it; by default rememberScrollState keeps it across recompositions.
 */
package app.config3

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dialog.ChipData
import app.dialog.FlowLayout
import app.dialog.FilterChip
import app.config3.Button as ActionButton
import app.extensions.isNotNullOrBlank

@Composable
fun ChipSelectionSheet(
  modifier: Modifier = Modifier,
  chips: List<ChipData>,
  title: String? = null,
  onChipClick: (ChipData) -> Unit = {},
  headerAction: ActionButton? = null,
  scrollState: ScrollState = rememberScrollState()
) {

  Column {
    Spacer(Modifier.height(20.dp))
    // The caller's modifier sizes the card, not the outer Column, so the 20dp spacer always stays
    // outside whatever size the caller sets.
    Card(
      modifier = modifier
        .fillMaxWidth()
        .fillMaxHeight(),
      shape = RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp),
      backgroundColor = Color.White,
      elevation = 5.dp
    ) {
      Column(modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)) {
        SheetHeader(headerAction, title)
        Spacer(Modifier.height(16.dp))

        // Only the chips scroll; the header sits outside this scrolling Column, so it stays fixed
        // while the chips move.
        Column(modifier = Modifier.verticalScroll(scrollState)) {
          ChipsContainer(chips, onChipClick)
        }
      }
    }
  }
}

//Container for all the chips with chipData
@Composable
private fun ChipsContainer(
  chips: List<ChipData>,
  onChipClick: (ChipData) -> Unit,
  modifier: Modifier = Modifier
) {
  // animateContentSize animates the flow's size when the chip list changes, for example when chips
  // are added or removed.
  FlowLayout(
    modifier = modifier
      .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 8.dp)
      .animateContentSize()
  ) {
    // Each chip has no start padding, so the gap between chips in a row is only the previous
    // chip's 8dp end padding, and the first chip starts at the container's 24dp inset.
    chips.forEach { chip ->
      FilterChip(
        modifier = Modifier.padding(
          start = 0.dp,
          top = 8.dp,
          end = 8.dp,
          bottom = 8.dp
        ), chipData = chip, onClick = { onChipClick(chip) })
    }
  }
}

@Composable
private fun ChipsTitle(
  title: String, modifier: Modifier = Modifier
) {
  // The text fills the full width, so its placement follows the text style's alignment rather than
  // the parent Box's Center alignment.
  Text(
    text = title,
    modifier = modifier.fillMaxWidth(),
    style = MaterialTheme.typography.h6.copy(fontSize = 18.sp, fontWeight = FontWeight.Bold),

    )
}

@Composable
private fun SheetHeader(
  headerAction: ActionButton?,
  title: String?,
  modifier: Modifier = Modifier,
) {
  Column(
    modifier = modifier,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Drag handle
    Box(
      modifier = Modifier
        .width(30.dp)
        .height(4.dp)
        .clip(MaterialTheme.shapes.small)
        .background(Color(0xFFE5EAF8))
    )
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .padding(start = 24.dp, top = 0.dp, end = 12.dp, bottom = 8.dp),
      contentAlignment = Alignment.Center,
    ) {
      // A null, empty or whitespace-only title draws nothing, which leaves only the handle and any
      // action button.
      if (!title.isNullOrBlank())
        ChipsTitle(title)

      // The button is pinned to the Box's end and layered in the same Box as the title. With no
      // header action, no button is drawn.
      headerAction?.let {
        Button(
          modifier = Modifier
            .align(Alignment.CenterEnd)
            .wrapContentSize(),
          onClick = { headerAction.onClicked() },
          elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp
          ),
          colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.White
          )
        ) {
          Text(
            text = headerAction.text,
            style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.secondary)
          )
        }
      }
    }
  }
}
