/*
 * Renders the social-media section of the profile edit form as a scrolling list and scrolls it to
 * a requested field. Each entry in the fields list becomes one list row, and the row's type picks
 * which platform value, label and icons it shows. A typed value leaves only through onUpdated, as
 * a socials event that names just that platform's argument. The displayed values come back in
 * through the string parameters. A non-null scroll trigger animates the list to a field, then
 * hands the trigger back through consumeScrollTrigger.
 */
package profile.edit

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.profile.edit.EditUserProfileFieldUI
import app.profile.edit.EditUserProfileScrollToTrigger
import app.profile.edit.FormField
import app.profile.edit.ProfileEvent
import app.res.R
import ui.compose.input.InfoRow

/**
 * The row order follows the fields list exactly, with one spacer before it and one after it, so
 * list index equals field position plus one. The per-platform string parameters supply what each
 * row shows. The field objects decide only which rows appear and whether each one is required or
 * invalid.
 */
@Composable
internal fun EditUserProfileSocialsContent(
    modifier: Modifier = Modifier,
    facebook: String? = null,
    twitter: String? = null,
    instagram: String? = null,
    xing: String? = null,
    linkedin: String? = null,
    youtube: String? = null,
    pinterest: String? = null,
    tiktok: String? = null,
    fields: List<EditUserProfileFieldUI>,
    onUpdated: (ProfileEvent.SocialsUpdated) -> Unit,
    scrollToTrigger: EditUserProfileScrollToTrigger?,
    consumeScrollTrigger: (ProfileEvent.ConsumeScrollTrigger) -> Unit,
) {
    // The LaunchedEffect below scrolls this same state, and the LazyColumn is bound to it, so the
    // scroll moves the list that is on screen.
    val listState = rememberLazyListState()

    // Keyed on the trigger, this effect restarts whenever a new trigger object arrives and cancels
    // a scroll that is still running. A null trigger does nothing.
    LaunchedEffect(scrollToTrigger) {
        scrollToTrigger ?: return@LaunchedEffect
        // For example, a targetIndex of 2 names the third field, which sits at list index 3 behind
        // the top spacer.
        listState.animateScrollToItem(scrollToTrigger.targetIndex + 1)// +1 for the leading item
        // animateScrollToItem suspends until the animation ends, so consumption happens only after
        // the scroll finishes. If a newer trigger cancels this effect first, this call never runs
        // for the old trigger.
        consumeScrollTrigger(ProfileEvent.ConsumeScrollTrigger(scrollToTrigger.pageType))
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
    ) {
      // This top spacer takes index 0, which is why the scroll target is shifted by one.
      item {
          Spacer(modifier = Modifier.height(28.dp))
      }
      // Field types not matched below fall through to the empty else branch. Such a field still
      // takes one list slot but draws nothing, so later field indices still line up with scroll
      // targets.
      items(fields) { fieldUi ->
          when (val field = fieldUi.field) {
              is FormField.FacebookField -> {
                  // Every branch has this shape. The shown value comes from the matching parameter
                  // rather than from fieldUi, and the callback fills only that platform's argument
                  // of the update event.
                  SocialMediaInput(
                      labelRes = R.string.social_facebook,
                      value = facebook,
                      filledIconRes = R.drawable.facebook_icon,
                      emptyIconRes = R.drawable.unfilled_facebook_icon,
                      isInvalid = fieldUi.isInvalid,
                      isRequired = field.isRequired,
                      onValueChanged = {
                          onUpdated(ProfileEvent.SocialsUpdated(facebook = it))
                      },
                  )
              }

              is FormField.TwitterField -> {
                  SocialMediaInput(
                      labelRes = R.string.social_twitter,
                      value = twitter,
                      filledIconRes = R.drawable.twitter_icon,
                      emptyIconRes = R.drawable.unfilled_twitter_icon,
                      isInvalid = fieldUi.isInvalid,
                      isRequired = field.isRequired,
                      onValueChanged = {
                          onUpdated(ProfileEvent.SocialsUpdated(twitter = it))
                      },
                  )
              }

              is FormField.InstagramField -> {
                  SocialMediaInput(
                      labelRes = R.string.social_instagram,
                      value = instagram,
                      filledIconRes = R.drawable.instagram_icon,
                      emptyIconRes = R.drawable.unfilled_instagram_icon,
                      isInvalid = fieldUi.isInvalid,
                      isRequired = field.isRequired,
                      onValueChanged = {
                          onUpdated(ProfileEvent.SocialsUpdated(instagram = it))
                      },
                  )
              }

              is FormField.XingField -> {
                  SocialMediaInput(
                      labelRes = R.string.social_xing,
                      value = xing,
                      filledIconRes = R.drawable.xing_icon,
                      emptyIconRes = R.drawable.unfilled_xing_icon,
                      isInvalid = fieldUi.isInvalid,
                      isRequired = field.isRequired,
                      onValueChanged = {
                          onUpdated(ProfileEvent.SocialsUpdated(xing = it))
                      },
                  )
              }

              is FormField.LinkedInField -> {
                  SocialMediaInput(
                      labelRes = R.string.social_linkedin,
                      value = linkedin,
                      filledIconRes = R.drawable.linkedin_icon,
                      emptyIconRes = R.drawable.unfilled_linkedin_icon,
                      isInvalid = fieldUi.isInvalid,
                      isRequired = field.isRequired,
                      onValueChanged = {
                          onUpdated(ProfileEvent.SocialsUpdated(linkedin = it))
                      },
                  )
              }

              is FormField.YoutubeField -> {
                  SocialMediaInput(
                      labelRes = R.string.social_youtube,
                      value = youtube,
                      filledIconRes = R.drawable.youtube_icon,
                      emptyIconRes = R.drawable.unfilled_youtube_icon,
                      isInvalid = fieldUi.isInvalid,
                      isRequired = field.isRequired,
                      onValueChanged = {
                          onUpdated(ProfileEvent.SocialsUpdated(youtube = it))
                      },
                  )
              }

              is FormField.PinterestField -> {
                  SocialMediaInput(
                      labelRes = R.string.social_pinterest,
                      value = pinterest,
                      filledIconRes = R.drawable.pinterest_icon,
                      emptyIconRes = R.drawable.unfilled_pinterest_icon,
                      isInvalid = fieldUi.isInvalid,
                      isRequired = field.isRequired,
                      onValueChanged = {
                          onUpdated(ProfileEvent.SocialsUpdated(pinterest = it))
                      },
                  )
              }

              is FormField.TiktokField -> {
                  SocialMediaInput(
                      labelRes = R.string.social_tiktok,
                      value = tiktok,
                      filledIconRes = R.drawable.tiktok_icon,
                      emptyIconRes = R.drawable.unfilled_tiktok_icon,
                      isInvalid = fieldUi.isInvalid,
                      isRequired = field.isRequired,
                      onValueChanged = {
                          onUpdated(ProfileEvent.SocialsUpdated(tiktok = it))
                      },
                  )
              }

              else -> {}
          }
      }
        // A bottom spacer matching the top one, so the last field does not sit against the list's
        // end.
        item {
            Spacer(modifier = Modifier.height(28.dp))
        }
    }
}

/**
 * Wraps InfoRow with a fixed placeholder and a trailing platform icon. The one label string serves
 * both as the row label and as the icon's content description.
 */
@Composable
private fun SocialMediaInput(
    labelRes: Int,
    value: String?,
    filledIconRes: Int,
    emptyIconRes: Int,
    isInvalid: Boolean,
    isRequired: Boolean,
    onValueChanged: (String) -> Unit,
) {
    // InfoRow receives the value and callback as given. Edits are shown only once the caller
    // passes the new value back in through value.
    InfoRow(
        label = stringResource(labelRes),
        placeholder = stringResource(R.string.input_placeholder),
        value = value,
        isInvalid = isInvalid,
        isRequired = isRequired,
        trailingIcon = {
            SocialMediaIcon(
                iconRes = if (value.isNullOrBlank()) emptyIconRes else filledIconRes,
                contentDescription = stringResource(labelRes),
            )
        },
        onValueChange = onValueChanged
    )
}

/**
 * Draws one platform icon from a drawable resource. The caller passes the content description, so
 * the icon's accessibility text matches the row label.
 */
@Composable
private fun SocialMediaIcon(
    modifier: Modifier = Modifier,
    iconRes: Int,
    contentDescription: String?,
) {
    // The 12 dp start padding separates the icon from the input text, and the 4 dp end padding
    // keeps it off the row edge.
    Image(
        painter = painterResource(iconRes),
        contentDescription = contentDescription,
        modifier = modifier.padding(start = 12.dp, end = 4.dp)
    )
}
