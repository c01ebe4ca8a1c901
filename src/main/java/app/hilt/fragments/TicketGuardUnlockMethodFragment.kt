/*
 * Offers two ways to unlock a ticket guard. The top button navigates to a page built from the
 * ticket id. The bottom button opens the system content picker for an image, decodes a barcode
 * from its pixels with ZXing and sends the decoded text to the backend. On success the unlocked
 * events and their ticket guards are saved locally, and a message dialog finishes the host
 * activity. Each failure shows a non-cancelable error dialog whose buttons dispatch actions
 * through the injected router, and the coroutine scope is cancelled in onDestroy.
 */
package app.hilt.fragments

import app.ui.binding.MainScreenBinding

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import app.backend.BackendHelper
import app.data.EntityFlag
import app.di3.CoroutineLogging
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.toPixels
import app.model3.TicketRepository
import app.model3.VoucherRepository
import app.pages.PageItem
import app.res.ColorValueIds
import app.res.StringIds

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource

import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardDialogActionButton
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardResponse
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker

import java.io.FileNotFoundException

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

import com.google.zxing.NotFoundException
import com.google.zxing.common.HybridBinarizer

/**
 * The class implements CoroutineScope by handing out its own logging scope's context, so the
 * launch in handleResult runs in that scope and ends when it is cancelled.
 */
@EFragment(resName = "fragment_ticket_guard_unlock_method")
open class TicketGuardUnlockMethodFragment : ComponentFragment(), CoroutineScope {

    /**
     * Used only by the error dialog's buttons, which pass each button's action type and parameter
     * to it.
     */
    @Inject
    lateinit var actionHandler: ActionRouter

    /**
     * When null, the top button does nothing, and handleResult shows the overlay and hides it
     * again without calling the backend.
     */
    @JvmField
    @FragmentArg
    protected var ticketId: String? = null

    /**
     * Set in onCreateView and read by later callbacks; a read before inflation throws, because the
     * property is lateinit.
     */
    private lateinit var viewBinding: MainScreenBinding

    /**
     * Named with the same string as TAG, so scope logs and fragment logs share a tag.
     */
    private val scope = CoroutineLogging.createLoggingScope("SyviRiaUnlockMethod")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = MainScreenBinding.inflate(inflater).also { viewBinding = it }
        return viewBinding.root
    }

    /**
     * Cancelling the scope stops a pending unlock coroutine, so it cannot save data or show
     * dialogs after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click works only with a ticket id, which is passed to setTicketGuardId to build the
        // navigation target.
        viewBinding.topSummary.button.run {
            applyButtonColor(this, ColorValueIds.pageButtonColor)
            setOnClickListener {
                ticketId?.let {
                    PageItem.navigate(pageManager.assetLoader.setTicketGuardId(it).build())
                }
            }
        }

        viewBinding.bottomSummary.button.run {
            applyButtonColor(this, ColorValueIds.imagePickerButtonColor)
            setOnClickListener { imagePicker.launch("image/*") }
        }
    }

    /**
     * A property initializer registers the launcher while the fragment is constructed, which is
     * early enough for registerForActivityResult.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) {
        onImagePickedResult(it)
    }

    /**
     * A null Uri, as when the picker is closed without a choice, ends here with no dialog.
     */
    private fun onImagePickedResult(uri: Uri?) {
        uri?.let { imageUri ->
            val errorResponse1 = UnlockTicketGuardResponse.Error(StringIds.imageReadErrorTitle, StringIds.imageReadErrorText)
            val errorResponse2 = UnlockTicketGuardResponse.Error(StringIds.qrDecodeErrorTitle, StringIds.qrDecodeErrorText)
            try {
                val bmp = AppUtils.decodeSampledBitmap(
                    imageUri,
                    2_000_000,
                    false
                )
                // A null bitmap shows the read error, and the bmp?.run block below is skipped.
                if (bmp == null) {
                    Log.e(TAG, "could not read image from uri '$imageUri'")
                    showErrorDialog(errorResponse1)
                }
                bmp?.run {
                    // Size is read before the bitmap is recycled
                    val imageWidth = width
                    val imageHeight = height
                    // One ARGB int per pixel, so a 1000 by 1500 image fills an array of 1,500,000
                    // ints.
                    val pixels = IntArray(imageWidth * imageHeight)
                    getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight)
                    // The pixels are already copied into the array, so the bitmap's memory can be
                    // released before decoding.
                    recycle()
                    // Converts the pixels to luminance, HybridBinarizer turns them into black and
                    // white, and MultiFormatReader, given no hints, tries each format it supports,
                    // not just QR.
                    val img = RGBLuminanceSource(imageWidth, imageHeight, pixels)
                    val binBitmap = BinaryBitmap(HybridBinarizer(img))
                    val reader = MultiFormatReader()
                    try {
                        val parsedResult = reader.decode(binBitmap)
                        // A null result and a thrown NotFoundException both show the same QR decode error.
                        if (parsedResult == null) {
                            Log.e(TAG, "could not decode QR code from image '$imageUri'")
                            showErrorDialog(errorResponse2)
                        }
                        parsedResult?.run {
                            Log.i(TAG, "The content of the QR image is: $text")
                            // The decoded text is sent unchanged as the unlock content.
                            handleResult(text)
                        }
                    } catch(e: NotFoundException) {
                        Log.e(TAG, "error decoding QR code", e)
                        showErrorDialog(errorResponse2)
                    }

                }
            } catch (e: FileNotFoundException) {
                Log.e(TAG, "cannot open image '$imageUri'", e)
                showErrorDialog(errorResponse1)
            }
        }
    }

    private fun handleResult(content: String) {
        launch {
            // The overlay stays visible while the unlock request runs
            viewBinding.filterBar.root.setVisible()
            try {
                // Returning here still runs the finally block, so the overlay is hidden again.
                val ticketGuardId = ticketId ?: return@launch
                // use closes the ticket repository when the block ends, even when the backend call
                // or a save throws.
                TicketRepository.builder().withFlag(EntityFlag.MATCH).build().use { ticketRepo ->
                    val result = BackendHelper.unlockTicketGuard(ticketGuardId, content)!!
                    when (result) {
                        is UnlockTicketGuardResponse.Success -> {
                            VoucherRepository.builder().withFlag(EntityFlag.MATCH).build().use { repo ->
                                result.unlockedTickets.forEach { (event, ticketGuards) ->
                                    repo.save(event)
                                    ticketGuards.forEach {
                                        it.item = event
                                        ticketRepo.save(it)
                                    }
                                }
                            }
                            // The host activity finishes only once the user dismisses the success
                            // dialog.
                            showMessageDialog(StringIds.unlockSuccessTitle, StringIds.unlockSuccessMessage) {
                                hostActivity.finish()
                            }
                        }
                        is UnlockTicketGuardResponse.Error -> {
                            // Backend errors use the same dialog as local read and decode errors,
                            // including any extra buttons the response carries.
                            showErrorDialog(result)
                        }
                    }
                }
            } finally {
                // Runs on success, on error responses, on exceptions and on cancellation, so the
                // overlay never stays visible.
                viewBinding.filterBar.root.setGone()
            }
        }
    }

    /**
     * Casts the background to StateListDrawable, so any other background type throws. The text
     * gets the color, and each RippleDrawable child with at least two layers gets it as ripple
     * color and as a stroke on its second layer, when that layer is a GradientDrawable.
     */
    private fun applyButtonColor(button: TextView, @ColorRes colRes: Int) {
        val color = hostActivity.getColor(colRes)
        (button.background as StateListDrawable).run {
            button.setTextColor(color)
            (constantState as DrawableContainer.DrawableContainerState?)?.children?.forEach { child ->
                (child as? RippleDrawable)?.run {
                    if (numberOfLayers >= 2) {
                        setColor(ColorStateList.valueOf(color))
                        (getDrawable(1) as? GradientDrawable)?.run {
                            setStroke(1.toPixels(), color)
                        }
                    }
                }
            }
        }
    }

    private fun showErrorDialog(response: UnlockTicketGuardResponse.Error) {
        AlertDialog.Builder(hostActivity)
            .setTitle(response.localizedTitle)
            .setMessage(response.localizedText)
            .run {
                // The first button is always added: labelled dismiss when there are no extra
                // buttons and cancel otherwise, with ActionType.NONE and no parameter.
                val buttons: MutableList<UnlockTicketGuardDialogActionButton> =
                    mutableListOf(
                        UnlockTicketGuardDialogActionButton(
                            AppUtils.resString(
                                if (response.extraDialogButtons.isNullOrEmpty()) {
                                    StringIds.dismissButtonLabel
                                } else {
                                    StringIds.cancelButtonLabel
                                }
                            ),
                            ActionType.NONE,
                            null
                        )
                    )
                // With two extra buttons the list holds three, and index 0 becomes the negative, 1
                // the positive and 2 the neutral button.
                response.extraDialogButtons?.let { buttons.addAll(it) }
                // Each button dismisses the dialog first, then passes its action to the router
                // together with this page's kind name.
                val p1 = { dialog: DialogInterface, b: UnlockTicketGuardDialogActionButton ->
                    dialog.dismiss()
                    actionHandler.createActionWithParam(
                        AnalyticsTracker.PageKind.TICKET_GUARD_UNLOCK_METHOD.toString(),
                        b.actionType,
                        b.actionParam
                    )
                }
                // Only the first three entries get a slot, so a fourth button or more is never
                // shown.
                buttons.forEachIndexed { index, b ->
                    when (index) {
                        0 -> setNegativeButton(b.localizedTitle) { dialog, _ ->
                            p1(
                                dialog,
                                b
                            )
                        }

                        1 -> setPositiveButton(b.localizedTitle) { dialog, _ ->
                            p1(
                                dialog,
                                b
                            )
                        }

                        2 -> setNeutralButton(b.localizedTitle) { dialog, _ ->
                            p1(
                                dialog,
                                b
                            )
                        }
                    }
                }
                setIconAttribute(android.R.attr.dialogIcon)
            }
            .create()
            .apply {
                // With cancel and outside touch disabled, the dialog closes only through one of
                // its buttons.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
            .show()
    }

    /**
     * Shows a dialog with a single dismiss button, and onDismiss runs after the dialog is
     * dismissed. It cannot be cancelled either.
     */
    private fun showMessageDialog(
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        onDismiss: () -> Unit
    ) {
        AlertDialog.Builder(hostActivity)
            .setTitle(titleRes)
            .setMessage(AppUtils.resStringResolved(messageRes))
            .setNegativeButton(StringIds.dismissButtonLabel) { dialog, _ ->
                dialog.dismiss()
                onDismiss()
            }
            .setIconAttribute(android.R.attr.dialogIcon)
            .create()
            .apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
            .show()
    }

    companion object {

        private const val TAG = "SyviRiaUnlockMethod"
    }

}
