/*
 * Draws a top-aligned column of round map side buttons: a search button, then an optional
 * camera-mode button and an optional rotatable locate button. The composables hold no state;
 * camera mode, visibility flags and rotation come from the caller on each recomposition, and every
 * click is reported as a MapEvent through onEvent. The camera-mode button sits inside a showcase
 * so an intro hint can point at it. SideButton draws all three buttons the same way.
 */
package debuginfo

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.config2.DefaultShowcase
import app.config2.ShowcaseFeature
import app.config2.defaultIntroShowCaseTarget
import app.config3.MapEvent
import app.solrarix.CameraFollowMode
import app.res.ColorValueIds
import app.res.DrawableResourceIds
import app.res.ResourceIds
import app.res.StringIds

/**
 * Child order fixes the stacking from top to bottom: search, then camera mode, then locate; hidden
 * buttons leave no gap.
 */
@Composable
fun GmHallPlanSideButtons(
    cameraMode: CameraFollowMode,
    showCompassButton: Boolean,
    showLocateButton: Boolean,
    rotation: Float,
    requestPermissionsIfForegroundLocationPermissionMissing: () -> Boolean, // true if permissions was missing and were requested
    onEvent: (MapEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Search button
        SideButton(
            drawable = ResourceIds.ic_search,
            onClick = { onEvent(MapEvent.OnSearchButtonClicked) },
            padding = 8.dp
        )

        if (showCompassButton) {
            // Button whose icon and tint follow the camera mode
            DefaultShowcase(ShowcaseFeature.HALL_PLAN_COMPASS_MODE.id) {

                // Used as an expression over the enum, this must cover every CameraFollowMode, so
                // a new mode will not compile until it gets a branch here and below.
                val drawable = when (cameraMode) {
                    CameraFollowMode.DEFAULT -> ResourceIds.ic_camera_mode_default
                    CameraFollowMode.FOLLOW_USER -> ResourceIds.ic_camera_mode_follow_user
                    CameraFollowMode.FOLLOW_USER_AND_COMPASS -> ResourceIds.ic_camera_mode_follow_user_and_compass
                }
                // Both follow modes share one tint, so only the icon tells FOLLOW_USER from
                // FOLLOW_USER_AND_COMPASS; the value is used as the icon tint, not the card
                // colour.
                val backgroundColor = when (cameraMode) {
                    CameraFollowMode.DEFAULT -> ColorValueIds.camera_mode_default_tint
                    CameraFollowMode.FOLLOW_USER -> ColorValueIds.camera_mode_follow_tint
                    CameraFollowMode.FOLLOW_USER_AND_COMPASS -> ColorValueIds.camera_mode_follow_tint
                }

                // The permission check runs first; when it returns true the event is dropped, so
                // after granting access the user must tap again.
                SideButton(
                    drawable = drawable,
                    onClick = {
                        if (!requestPermissionsIfForegroundLocationPermissionMissing())
                            onEvent(MapEvent.OnLocationButtonClicked)
                    },
                    padding = 10.dp,
                    modifier = Modifier.defaultIntroShowCaseTarget(
                        0,
                        title = stringResource(StringIds.compass_mode_showcase_title),
                        message = stringResource(StringIds.compass_mode_showcase_description)
                    ),
                    tint = backgroundColor
                )
            }
        }

        // Modifier.rotate takes degrees clockwise, so a rotation of 90f turns the icon a quarter
        // turn to the right.
        if (showLocateButton)
            // Locate button, rotated by the given rotation
            SideButton(
                drawable = ResourceIds.ic_locate,
                onClick = { onEvent(MapEvent.OnCompassButtonClicked) },
                padding = 5.dp,
                rotation = rotation
            )
    }
}

/**
 * Outer padding of 4dp is applied after the caller's modifier, so the card's visible size is the
 * dimension resource and the touch area is inset from the caller's bounds.
 */
@Composable
private fun SideButton(
    @DrawableRes drawable: Int,
    padding: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    @ColorRes tint: Int? = null,
    rotation: Float = 0f,
) =
    Card(
        modifier
            .padding(4.dp)
            .size(dimensionResource(DrawableResourceIds.side_button_size)),
        shape = CircleShape,
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 2.dp,
    ) {
        // Clipping before clickable keeps the ripple and touch feedback inside the circle instead
        // of the square box.
        Box(
            Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // With no tint the filter stays null and the drawable keeps its own colours.
            val colorFilter = tint?.let { ColorFilter.tint(colorResource(tint)) }

            // Padding shrinks the icon inside the circle (8dp per side for search), and rotation
            // turns the padded image about its centre; no content description is given to
            // accessibility services.
            Image(
                painterResource(drawable),
                contentDescription = null,
                Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .rotate(rotation),
                colorFilter = colorFilter
            )
        }
    }
