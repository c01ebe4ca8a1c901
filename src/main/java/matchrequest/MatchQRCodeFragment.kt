/*
 * Shows the signed-in user's QR code each time the fragment resumes, or a login or retry prompt
 * when it can't. loadQrCode resets the views, then in a coroutine gets the code text from the
 * keystore cache or the backend. showQrCode and drawQrCode render that text into a square bitmap
 * and fill in the name and position from the stored profile. All coroutines run in one logging
 * scope that is cancelled in onDestroy. binding is assigned in bindViews and must be set before
 * loadQrCode touches any view.
 */
package matchrequest

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.View
import app.backend.BackendHelper
import app.ui.binding.DetailContentBinding
import app.di3.CoroutineLogging
import app.extensions.setGone
import app.extensions.setInvisible
import app.extensions.setVisible
import app.keystore.KeystoreHelper
import app.res.AppHolder
import app.res.StringIds
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import qrcode.QRCodeWriter
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

@EFragment(resName="fragment_match_qr_code")
open class MatchQRCodeFragment : BaseGateFragment(), CoroutineScope {
    /**
     * Backs coroutineContext, so every launch in this fragment runs here, and cancel() in
     * onDestroy stops them all.
     */
    private val scope: CoroutineScope = CoroutineLogging.createLoggingScope("MatchQRCodeFragment")
    private lateinit var binding: DetailContentBinding
    /**
     * A single writer instance is reused for every redraw.
     */
    private val qrCodeWriter = QRCodeWriter()

    init {
        injectDependencies = true
    }

    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    // Uses the cached content if present, otherwise fetches it from the backend and caches it.
    private suspend fun fetchQrCodeContent(): String? {
        return KeystoreHelper.get("instant_connect_qr_content") ?: withContext(Dispatchers.IO) {
            val token = BackendHelper.fetchInstantConnectQrContent()
            // Only a non-null token is cached, so a failed fetch is not remembered and the next
            // call asks the backend again.
            if (token != null) {
                KeystoreHelper.put("instant_connect_qr_content", token)
                token
            } else {
                null
            }
        }
    }

    /**
     * Hides the content and shows the progress overlay before the async work, so stale content is
     * never shown while loading.
     */
    private fun loadQrCode() {
        binding.description.setInvisible()
        binding.qrCodeOnly.setInvisible()
        binding.includedPanel.progressOverlay.setVisible()
        binding.noQrCodeText.setInvisible()

        launch {
            try {
                if (BackendHelper.isLoggedIn()) {
                    binding.noQrCodeButton.setGone()
                    val qrContent = fetchQrCodeContent()

                    // A null result means neither the cache nor the backend gave content.
                    if (qrContent != null) {
                        showQrCode(qrContent)
                        binding.noQrCodeText.setGone()
                    } else {
                        // Hidden here; drawQrCode makes it visible again once a later retry
                        // succeeds.
                        binding.qrCodeLayout.setGone()

                        binding.noQrCodeText.setVisible()
                        binding.noQrCodeText.setText(StringIds.qrCodeUnavailableText)

                        binding.noQrCodeButton.setVisible()
                        binding.noQrCodeButton.setText(StringIds.qrCodeRetryButton)
                        binding.noQrCodeButton.setOnClickListener {
                            // Retrying runs the whole reset and fetch again, including the
                            // progress overlay.
                            loadQrCode()
                        }
                    }
                } else {
                    binding.noQrCodeText.setVisible()
                    binding.noQrCodeText.setText(StringIds.qrCodeNotLoggedInText)

                    binding.noQrCodeButton.setVisible()
                    binding.noQrCodeButton.setText(StringIds.qrCodeLoginButton)
                    binding.noQrCodeButton.setOnClickListener {
                        pageManager.messages.build().openPage()
                    }
                }
            } finally {
                // Runs on success, null content, exception or cancellation, so the overlay never
                // stays on screen.
                binding.includedPanel.progressOverlay.setGone()
            }
        }
    }


    private fun showQrCode(qrCodeContent: String) {
        // Posting defers drawing until after pending layout, so imageView.width reflects the
        // measured size.
        binding.imageView.post {
            drawQrCode(binding, qrCodeContent)
        }
    }

    private fun drawQrCode(binding: DetailContentBinding, qrCodeContent: String) {
        try {
            binding.description.setVisible()
            binding.qrCodeOnly.setVisible()
            binding.description.setOnClickListener {
                onDescriptionClick(it)
            }
            binding.qrCodeLayout.setVisible()

            // The code is drawn as a square as wide as the view; for a width of 600 the bitmap is
            // 600 by 600 and gets 360000 setPixel calls.
            val dim = binding.imageView.width
            val result = qrCodeWriter.encode(qrCodeContent, BarcodeFormat.QR_CODE, dim, dim)
            val bitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.RGB_565)
            for (x in 0 until dim) {
                for (y in 0 until dim) {
                    // Each set cell of the encoded matrix becomes black and every other pixel
                    // white.
                    bitmap.setPixel(x, y, if (result.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            binding.imageView.setImageBitmap(bitmap)

            // With no stored profile, the method returns early: the QR code stays shown and the
            // name and location keep their previous text.
            val profile = AppHolder.service.userProfileRepository().getProfile() ?: return
            binding.subtitleView.setText("${profile.firstName} ${profile.lastName}")
            binding.locationView.setText(EventTextFormatter.positionAndCompany(profile))

        } catch ( e: WriterException) {
            Log.e("MatchQRCode", "unable to draw qr code", e)
            // Only the QR layout is hidden; the description and qrCodeOnly views made visible
            // above stay visible.
            binding.qrCodeLayout.setGone()
        }
    }

    private fun onDescriptionClick(v: View) {
        pageManager.userAccount.build().openPage()
    }

    @AfterViews
    fun bindViews() {
        binding = DetailContentBinding.bind(requireView())
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means the view is re-evaluated after returning from the login
        // or account page.
        loadQrCode()
    }
}
