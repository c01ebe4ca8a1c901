/*
 * Renders one clickable row of an event list, with a date thumbnail on the left and the event's
 * name, optional location and badges stacked on the right. EventListItem builds the row and hands
 * the thumbnail to EventListItemThumbnail. That function gets its text lines from formatDates and
 * draws them on a light grey box beneath an overlay image. formatDates yields zero to three lines,
 * and the thumbnail tightens the line height when three are shown.
 */
package app.sections2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.ResourceIds
import badges.BadgeFlowRowContainer
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import dates.DateRanges

@Composable
fun EventListItem(
  event: UiEventListItem,
  onClick: () -> Unit,
) {
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .clickable { onClick() },
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      EventListItemThumbnail(event)
      Spacer(Modifier.width(16.dp))
      Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
      ) {
        Text(
          text = event.name,
          style = TextStyle(
            color = MaterialTheme.colors.onSurface,
            fontSize = 16.sp
          ),
          overflow = TextOverflow.Ellipsis,
          maxLines = 2
        )

        // A null location drops this line entirely, so the spaced column then holds only the name
        // and the badges.
        event.locationName?.let { locationName ->
          Text(
            text = locationName,
            style = TextStyle(
              color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
              fontSize = 14.sp
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
          )
        }

        BadgeFlowRowContainer(event.badges)
      }
    }
  }
}

@Composable
private fun EventListItemThumbnail(event: UiEventListItem) {
  val dateLabel = formatDates(event)
  val dateString = dateLabel.joinToString("\n")

  Box(
    modifier = Modifier.size(64.dp, 62.dp),
    contentAlignment = Alignment.TopStart
  ) {
    // Padding is applied before background, so the grey fill covers only the inset area inside the
    // 64 by 62 dp frame, while the overlay image still spans the whole frame.
    Box(
      modifier = Modifier
        .fillMaxSize()
        .padding(start = 7.dp, end = 7.dp, top = 5.dp, bottom = 7.dp)
        .background(Color(0xFFF5F5F5))
        .align(Alignment.Center),
      contentAlignment = Alignment.TopStart
    ) {
      // Converting from dp divides by the font scale, so the rendered date text keeps the same
      // physical size whatever font scale the user has set.
      val fontSize = LocalDensity.current.run { 13.dp.toSp() }
      // Tighter line height when three lines (start, separator, end) are shown
      val lineHeight = if (dateLabel.size >= 3) {
        LocalDensity.current.run { 12.dp.toSp() }
      } else {
        TextUnit.Unspecified
      }

      Text(
        text = dateString,
        modifier = Modifier
          .align(Alignment.Center)
          .padding(top = 6.dp),
        style = TextStyle(
          color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
          fontSize = fontSize,
          textAlign = TextAlign.Center,
          lineHeight = lineHeight
        ),
      )
    }

    // Declared after the date box, so it draws on top of it. A null description keeps
    // accessibility services from announcing it.
    Image(
      painter = painterResource(ResourceIds.eventThumbnailOverlay),
      contentDescription = null,
      modifier = Modifier.fillMaxSize()
    )
  }
}

/**
 * Returns an empty list when startDate is null, which leaves the thumbnail with no text. A start
 * with no end gives one line.
 */
private fun formatDates(event: UiEventListItem): List<String> {
  val df = DateUtils2.getLongDateFormat(true)
  val events = event.startDate
  val evente = event.endDate

  val items = mutableListOf<String>()

  if (events != null) {
    items.add(df.format(events))

    // When the dates differ and days lie between them, the result is start, "···", end; when they
    // differ with no day between, it is just start and end.
    if (evente != null) {
      // Separator when further days lie between start and end
      if (DateRanges.daysBetween(events, evente)!!.isNotEmpty()) {
        items.add("···")
      }

      // Equal start and end values add no second line, so a one-day event shows a single date.
      if (events != evente) {
        items.add(df.format(evente))
      }
    }
  }

  return items
}
