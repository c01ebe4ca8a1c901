/*
 * Shows a registration button, a progress bar and a used/total count for the event date given by
 * entityId, backed by four remembered state values. Each resume calls loadData(false), which reads
 * the access status and the contingent. A tap on the button calls setFavorite and then either
 * opens the activation page for a logged-out user or calls loadData(true), which tracks the
 * action, registers and reports through showAlert. The button's enabled flag, its title and the
 * bar are all derived from that shared state on each recomposition.
 */
package sectionblocks

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import de.elmenex.messeapp.core.legacy.match.data.ApiUserRestrictedAreaAccessStatus
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.backend.BackendHelper
import app.res.AppHolder
import app.res.StringIds
import kotlinx.coroutines.launch

@Composable
fun RegisterInterestSectionContent(
    entityId: String,
    displayAccountActivationPage: () -> Unit,
    setFavorite: () -> Unit,
    trackRegisterAction: () -> Unit
) {
    // Starts true, so the button is disabled and shows a spinner until the first load finishes.
    var isLoading by remember { mutableStateOf(true) }
    // Set to true when the returned status equals GRANTED; while true the button is disabled and
    // shows the granted title.
    var isDenied by remember { mutableStateOf(false) }
    // Both counts stay 0 if the contingent request returns null, which leaves the button disabled
    // and the bar full.
    var contingentCount by remember { mutableIntStateOf(0) }
    var usedCount by remember { mutableIntStateOf(0) }
    // Coroutines launched here are cancelled when this composable leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Reloads the access status and the contingent; with useRegistrationEndpoint the user is registered first.
    fun loadData(useRegistrationEndpoint: Boolean) {
        coroutineScope.launch {
            // Setting this first disables the button while requests run, so a second tap cannot
            // start a parallel registration.
            isLoading = true
            if (!useRegistrationEndpoint) {
                val dateAccess = BackendHelper.getEventDateAccess(entityId)
                // A null response compares unequal to GRANTED, so isDenied becomes false.
                isDenied = dateAccess?.status == ApiUserRestrictedAreaAccessStatus.GRANTED
            }

            if (useRegistrationEndpoint) {
                trackRegisterAction()
                val dateAccess = BackendHelper.registerEventDateAccess(entityId)
                isDenied = dateAccess.result?.status == ApiUserRestrictedAreaAccessStatus.GRANTED
                // A grant is reported as "success"; otherwise the backend error code is used,
                // which may be null.
                val error = if (isDenied) {
                    "success"
                } else {
                    dateAccess.errorCode
                }
                if (error != null) {
                    // Only "success" and "eventDateFull" produce a dialog; any other code shows
                    // nothing.
                    showAlert(error)
                } else {
                    // Neither a grant nor an error code came back, so the status is read again.
                    val dateAccess = BackendHelper.getEventDateAccess(entityId)
                    isDenied = dateAccess?.status == ApiUserRestrictedAreaAccessStatus.GRANTED
                }
            }

            // Runs in both modes; a null result keeps the previous counts.
            val contingentRestDates = BackendHelper.getEventDateContingent(entityId)
            contingentRestDates?.let {
                contingentCount = it.contingent
                usedCount = it.used
            }
            // Cleared only after every request above has returned.
            isLoading = false
        }
    }

    // Example: 3 used of 5 gives an enabled button, while 5 of 5 disables it and the title becomes
    // the unavailable text.
    val eventDateRegistrationEnabled = !isLoading && !isDenied &&
            usedCount < contingentCount

    // Runs on every resume, including the return from the activation page, so the status and
    // counts are refreshed.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        val ignoreAccessFlag = false
        loadData(ignoreAccessFlag)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Button(
            onClick = {
                setFavorite()
                val isLoggedIn = BackendHelper.isLoggedIn()
                if (!isLoggedIn) {
                    displayAccountActivationPage()
                } else {
                    val ignoreAccessFlag = true
                    loadData(ignoreAccessFlag)
                }
            },
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .fillMaxWidth(),
            enabled = eventDateRegistrationEnabled,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.secondary,
                disabledBackgroundColor = Color(0xFFC2C2C2)
            )
        ) {
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(size = 28.dp),
                )
            } else {
                // The enabled state is checked first; a disabled button shows the granted text
                // when isDenied is true and the unavailable text otherwise.
                val buttonTitle = if (eventDateRegistrationEnabled) {
                    AppUtils.resString2(StringIds.registerInterestAction)
                } else
                    if (isDenied) {
                        AppUtils.resString2(StringIds.registerInterestGranted)
                    } else {
                        AppUtils.resString2(StringIds.registerInterestUnavailable)
                    }

                Text(
                    buttonTitle,
                    modifier = Modifier.padding(2.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6.copy(color = Color.White, fontSize = 18.sp)
                )
            }
        }

        // Example: 3 used of 5 gives 0.6; a contingent of 0 gives a full bar and avoids dividing
        // by zero.
        val progress =
            if (contingentCount == 0) 1.0f else usedCount.toFloat() / contingentCount.toFloat()
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 4.dp)
                .fillMaxWidth()
                .height(8.dp)
                .clip(shape = RoundedCornerShape(16.dp)),
            color = MaterialTheme.colors.secondary,
            backgroundColor = Color.LightGray
        )

        // Both texts fill the full width with opposite alignment, so the label and the count share
        // one row.
        Box(
            modifier =
            Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = AppUtils.resString2(StringIds.registerInterestContingentLabel),
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF727272),
                textAlign = TextAlign.Left
            )
            Text(
                text = "${usedCount}/${contingentCount}",
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF727272),
                textAlign = TextAlign.Right
            )
        }
    }
}

/**
 * The dialog is built on the activity that AppHolder's provider reports as current. Example:
 * "eventDateFull" gets the failure title with the full message, and "success" gets no title with
 * the success message.
 */
private fun showAlert(s: String) {
    val titleResId = when (s) {
        "success" -> null
        else -> StringIds.registerInterestFailedTitle
    }
    when (s) {
        "success" -> StringIds.registerInterestSuccessMessage
        "eventDateFull" -> StringIds.registerInterestFullMessage
        else -> null
    }?.let { messageResId ->
        AlertDialog.Builder(AppHolder.getService().getActivityProvider().getCurrentActivity()!!)
            .let { builder ->
                titleResId?.let { builder.setTitle(it) }
                // setMessage returns the builder, so the chain continues with the OK button, whose
                // handler does nothing beyond closing the dialog.
                builder.setMessage(messageResId)
            }
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .show()
    }
}
