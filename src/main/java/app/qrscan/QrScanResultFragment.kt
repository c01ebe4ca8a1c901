/*
 * Handles scanned QR text by trying several handlers in turn and telling the user the outcome.
 * processQrContent first lets the optional validator claim the content, then tries a favorites
 * import for URLs, then the locally resolved action. Only then does it ask the backend to map the
 * content to an action type and parameter. Success vibrates the device, and errors show a result
 * dialog or a non-cancelable error dialog whose callbacks restart scanning. The progress footer is
 * hidden on each normally returning path.
 */
package app.qrscan

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.webkit.URLUtil
import androidx.appcompat.app.AlertDialog
import app.res.AppHolder
import app.res.StringIds
import app.extensions.setGone
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.ActionRouter.ActionResult
import de.elmenex.messeapp.core.legacy.tools.ActionRouter.ActionStatus.HANDLED_ERROR
import de.elmenex.messeapp.core.legacy.tools.ActionRouter.ActionStatus.HANDLED_SUCCESS
import de.elmenex.messeapp.core.legacy.tools.ActionRouter.ActionStatus.NOT_HANDLED
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import deeplink.DeepLinkResolver
import favorites2.FavoritesImporter
import app.backend.BackendHelper
import app.result.ActionResolver
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import javax.inject.Inject

class QrScanResultFragment : HiltInjectedFragment() {

    /**
     * Optional; when null the validator step is skipped and processing falls through to the URL
     * and action checks.
     */
    @JvmField
    @Inject
    var qrContentValidator: QrContentValidator? = null

    @Inject
    lateinit var actionResolver: ActionResolver

    @Inject
    lateinit var actionHandler: ActionRouter

    @Inject
    lateinit var tracker: DeepLinkResolver

    /**
     * Returns HANDLED_SUCCESS only when the URL query carries both favoritesUrl and topic values;
     * the import starts with them and its callback leaves the screen. If either value is missing,
     * NOT_HANDLED lets the caller try the action resolver.
     */
    private fun handleUrlAction(url: String): ActionResult {
        val sanitizer = UrlQuerySanitizer(url)
        val importUrl = sanitizer.getValue("favoritesUrl")
        val importSource = sanitizer.getValue("topic")

        if (importUrl != null && importSource != null) {
            FavoritesImporter.importFromUrl(activity, importUrl, importSource) { navigateBack() }
            return ActionResult(HANDLED_SUCCESS)
        }
        return ActionResult(NOT_HANDLED)
    }

    private fun navigateBack() {
        hostActivity.onBackPressed()
    }

    /**
     * Uses VibratorManager's default vibrator on API 31 and later, else the older Vibrator
     * service. It gives a 500 ms one-shot pulse only if the hardware reports a vibrator; a missing
     * activity or service skips it.
     */
    @SuppressLint("MissingPermission")
    private fun vibrateDevice() {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                hostActivity?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            vibratorManager?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            hostActivity?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }

        if (vibrator?.hasVibrator() == true) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    /**
     * Used for HANDLED_ERROR results: targetName becomes the title and originName the message.
     * Both OK and cancelling restart scanning.
     */
    private fun showResultDialog(actionResult: ActionResult) {
        AlertDialog.Builder(hostActivity)
            .setTitle(actionResult.targetName)
            .setMessage(actionResult.originName)
            .setNeutralButton(android.R.string.ok, ::onResultDismissed)
            .setOnCancelListener(::onResultCancelled)
            .show()
    }

    private fun onResultDismissed(di: DialogInterface, i: Int) {
        restartScanning()
    }

    private fun onResultCancelled(dialog: DialogInterface) {
        restartScanning()
    }

    private fun showErrorDialog() {
        val errorDialog = AlertDialog.Builder(hostActivity)
            .setMessage(StringIds.qrCodeUnhandled)
            .setNeutralButton(android.R.string.ok, ::onErrorDialogOk)
            .setIconAttribute(android.R.attr.dialogIcon)
            .create()

        // With cancel and outside-touch off, the OK button is the only way out, and that is the
        // path that restarts scanning.
        errorDialog.setCancelable(false)
        errorDialog.setCanceledOnTouchOutside(false)

        errorDialog.show()
    }

    private fun onErrorDialogOk(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
        restartScanning()
    }

    override suspend fun processQrContent(qrContent: String) {
        Log.d(TAG, "qrcode: $qrContent")
        val progressOverlay = binding.footer.root

        // An injected validator may consume the scanned content on its own
        if (qrContentValidator?.validate(qrContent) == true) {
            // Content taken by the validator needs nothing more, so scanning resumes at once.
            progressOverlay.setGone()
            restartScanning()
            return
        }

        val pageKind = PageKind.QR_CODE_SCANNER.toString()

        // Starts as NOT_HANDLED so non-URL content skips the favorites import and goes straight to
        // the action resolver.
        var result: ActionResult = ActionResult(NOT_HANDLED)
        if (URLUtil.isValidUrl(qrContent)) {
            result = handleUrlAction(qrContent)
        }
        if (result.status == NOT_HANDLED) {
            val action = actionResolver.resolve(qrContent)
            result =
                actionHandler.createActionWithParam(pageKind, action.type, action.param)
        }

        when {
            result.status == HANDLED_SUCCESS -> {
                vibrateDevice()
                progressOverlay.setGone()
                // The backend lookup is launched in the AppHolder.logger scope without waiting,
                // and its result is ignored.
                AppHolder.logger.launch {
                    BackendHelper.resolveQrCode(qrContent)
                }
                return
            }
            result.status == HANDLED_ERROR -> {
                progressOverlay.setGone()
                showResultDialog(result)
                return
            }
        }

        // Reached only when neither the URL import nor the local resolver handled the content, so
        // the backend decides.
        try {
            val response = BackendHelper.resolveQrCode(qrContent)
            // A null response means the backend offers no action for this content.
            if (response == null) {
                Log.d(TAG, "no action type found")
                showErrorDialog()
                return
            }
            // The first value is treated as the action type name and the second as its parameter.
            val actionType = actionHandler.resolveActionType(response.first)

            val status = actionHandler.createActionWithParam(pageKind, actionType, response.second)
            when (status.status) {
                HANDLED_SUCCESS -> {
                    vibrateDevice()
                    Log.d(
                        TAG,
                        "qr code actions received: $actionType, ${response.second}"
                    )
                    restartScanning()
                }
                HANDLED_ERROR -> {
                    showResultDialog(status)

                    Log.d(
                        TAG,
                        "error on handling action for action type: ${response.first}, " +
                            "action param: ${response.second}: ${status.targetName}"
                    )
                }
                NOT_HANDLED -> {
                    Log.d(
                        TAG,
                        "cannot handle action for action type: ${response.first}, action param: ${response.second}"
                    )
                    showErrorDialog()
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of falling into the error
            // dialog.
            throw e
        } catch (e: Throwable) {
            // Any other failure in the lookup or handling ends in the generic error dialog.
            Log.e(TAG, "error while fetching qr code action", e)
            showErrorDialog()
        } finally {
            // Runs on every exit from the try, including the null-response return and a rethrown
            // cancellation.
            progressOverlay.setGone()
        }
    }
}
