/*
 * Runs a camera barcode scanner screen with two info cards about the user's TormeTor level.
 * onCreateView builds the binding, requests camera permission through a child dialog, creates the
 * CodeScanner on the header view and registers the menu. onResume then refreshes the cards and
 * starts the preview only if permission is granted, and onPause releases the camera. Each decoded
 * text is posted to the main looper and handed to the subclass's suspend processQrContent.
 * Subclasses can call restartScanning to resume the preview. The binding is valid only between
 * onCreateView and onDestroyView, while coroutines live until onDestroy.
 */
package app.qrscan

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import app.di3.CoroutineLogging
import app.extensions.setGone
import app.extensions.setVisible
import app.fragment3.PermissionCoordinatorFragment
import app.permission2.PermissionTracker
import app.res.AppSettings
import app.res.R
import app.ui.BaseFragment
import app.ui.binding.CardListBinding
import app.exhibitor2.ExhibitorRepository
import com.budiyev.android.codescanner.CodeScanner
import de.elmenex.messeapp.core.legacy.feature.servicekeys.domain.ServiceKeyTeam
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tormetor.TormeTorLevelService
import java.util.Locale
import javax.inject.Inject

/**
 * Bare launch calls below run in the delegated scope created with TAG, which outlives each view
 * and is cancelled only in onDestroy.
 */
abstract class BaseQrScannerFragment : BaseFragment(), MenuProvider, CoroutineScope by CoroutineLogging.createScope(TAG) {

    companion object {

        @JvmStatic
        protected val TAG = "QRCodeScannerFragment"

    }

    private var _binding: CardListBinding? = null
    /**
     * Throws if read outside the view lifetime, so coroutines that may finish later read _binding
     * instead, as updateInfoTexts does.
     */
    protected val binding get() = _binding!!

    protected lateinit var codeScanner: CodeScanner

    /**
     * Read from the "pi_pageTitle" argument in onCreateView; null until then or when the argument
     * is absent.
     */
    private var title: String? = null
    override fun getPageTitle(): CharSequence? = title

    @Inject
    lateinit var permissionHelperFactory: PermissionTracker.PermissionTrackerFactory
    /**
     * Created in onCreateView, so onResume and updateInfoTexts depend on that having run first.
     */
    private lateinit var permissionHelper: PermissionTracker

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var tormeTorLevelService: TormeTorLevelService


    /**
     * Looked up again on every read, so the menu and the card click use the page list at the time
     * they run.
     */
    private val hasLinkTarget: Boolean
        get() = pageManager.findPageItem(appSettings.scannerInfoPage) != null

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.qrcodescanner_frag_menu, menu)
    }

    /**
     * The link item opens the configured info page if it exists, otherwise the bundled TormeTor
     * asset page; other items return false so other providers can handle them.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_qrcodescanner_link -> {
                if (hasLinkTarget) {
                    pageManager.findPageItem(appSettings.scannerInfoPage)?.open()
                } else {
                    openTormeTorPage()
                }
                true
            }

            else -> false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        title = arguments?.getString("pi_pageTitle")

        permissionHelper = permissionHelperFactory.create()
        _binding = CardListBinding.inflate(inflater, container, false)
        // The screen stays on while the scanner is shown.
        binding.root.keepScreenOn = true

        binding.button.setOnClickListener { openAppSettings() }
        // The camera request is not cancelable.
        val permissionTypes = listOf(PermissionCoordinatorItem(permissionType = PermissionType.CAMERA_SCAN, cancelable = false))
        PermissionCoordinatorFragment.showPermissionDialogWithOptions(childFragmentManager, permissionTypes)

        // Decoding is limited to the formats from appSettings, and each decoded result goes to
        // onScanResultReceived.
        codeScanner = CodeScanner(hostActivity, binding.header.scannerView).apply {
            setFormats(appSettings.barcodeFormats)
            setDecodeCallback { onScanResultReceived(it) }
        }

        // The menu is shown only while the view lifecycle is at least RESUMED, and it is removed
        // together with the view.
        hostActivity.addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        updateInfoTexts()
        startCamera()
    }

    override fun onPause() {
        super.onPause()
        // startCamera acquires the camera again on the next onResume.
        launch(Dispatchers.Main) {
            codeScanner.releaseResources()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops every coroutine of this scope, including pending processQrContent and card
        // updates.
        cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    protected fun onScanResultReceived(rawResult: com.google.zxing.Result) {
        val qrCodeString = rawResult.text
        // The text is read at once, and handling is posted to the main looper and then launched in
        // the fragment scope, so processQrContent may suspend.
        Handler(Looper.getMainLooper()).post { launch { processQrContent(qrCodeString) } }
    }

    protected fun restartScanning() {
        codeScanner.startPreview()
    }

    protected abstract suspend fun processQrContent(qrContent: String)

    private fun openAppSettings() {
        val intent = Intent().apply {
            // Opens this app's system details page, reached from binding.button, so the user can
            // grant the camera permission there.
            `action` = Settings.`ACTION_APPLICATION_DETAILS_SETTINGS`
            data = Uri.fromParts("package", hostActivity.packageName, null)
        }
        startActivity(intent)
    }

    private fun openTormeTorPage() {
        val currentLanguage = Locale.getDefault().language
        // Only German gets tormetor_de.html; any other language, e.g. "fr", gets tormetor_en.html.
        val pageUri = "file:///android_asset/tormetor/tormetor_${if ("de" == currentLanguage) "de" else "en"}.html"

        val pageItem = pageManager.pageNavigator.forUrl(pageUri)
                .setTitleRes(R.string.tormetor_title)
                .build()

        pageItem.open()
    }

    private fun startCamera() {
        // With permission, content is hidden and the preview starts; without it, content is shown
        // and the preview stays off.
        if (permissionHelper.isPermissionGranted(hostActivity, PermissionType.CAMERA_SCAN)) {
            binding.content.setGone()

            launch(Dispatchers.Main) { codeScanner.startPreview() }
        } else {
            binding.content.setVisible()
        }
    }

    protected open fun updateInfoTexts() {
        // Without camera permission, both cards stay hidden and no level lookup runs.
        if (!permissionHelper.isPermissionGranted(hostActivity, PermissionType.CAMERA_SCAN)) {
            binding.cardOne.setGone()
            binding.cardTwo.setGone()
            return
        } else {
            binding.cardOne.setVisible()
            binding.cardTwo.setVisible()
        }

        launch {
            val (exhibitorId, team) = tormeTorLevelService.getTormeTorLevel()

            // A repository is built for this one lookup and closed by use afterwards; a null
            // result is treated as an unknown exhibitor.
            val exhibitor = ExhibitorRepository
                .builder()
                .build()
                .use { it.findByIdAndConfirm(exhibitorId) }

            // The view may have been destroyed while the lookup was pending.
            val binding = _binding ?: return@launch

            // Both cards fade in from alpha 0 to 1 on every refresh.
            binding.cardOne.alpha = 0f
            binding.cardOne.setVisible()
            binding.cardOne.animate().alpha(1f)

            binding.cardTwo.alpha = 0f
            binding.cardTwo.setVisible()
            binding.cardTwo.animate().alpha(1f)

            // without a known exhibitor the generic promo texts are shown
            val (li1TitleId, li1StringId) = when {
                // Cases are checked in order, so NO_TEAM or a null exhibitor wins over any team.
                // Any other team value ends the coroutine after the fade-in and leaves the card
                // texts unchanged.
                team == ServiceKeyTeam.NO_TEAM || exhibitor == null -> Pair(R.string.tormetor_feature_promo_proposition_contact, R.string.tormetor_feature_promo_description_zero_points)
                team == ServiceKeyTeam.TEAM_FREE -> Pair(R.string.tormetor_feature_promo_proposition_team_free, R.string.tormetor_feature_promo_description_team_free)
                team == ServiceKeyTeam.TEAM_SHARE -> Pair(R.string.tormetor_feature_promo_proposition_team_share, R.string.tormetor_feature_promo_description_team_share)
                team == ServiceKeyTeam.TEAM_PLUS -> Pair(R.string.tormetor_feature_promo_proposition_team_plus, R.string.tormetor_feature_promo_description_team_plus)
                else -> return@launch
            }

            // Names longer than 40 characters are cut: a 50-character name becomes its first 40
            // characters plus "...". A null exhibitor gives a null hint.
            val exhibitorNameHint = exhibitor?.name?.let { if (it.length > 40) "${it.take(40)}..." else it }

            binding.valueTwo.text = AppUtils.resFormat(li1TitleId, exhibitorNameHint)
            binding.valueOne.text = AppUtils.resFormat(li1StringId, exhibitorNameHint)

            // The listener is chosen now, but its target page is looked up again on each click.
            if (hasLinkTarget) {
                binding.cardTwo.setOnClickListener { pageManager.findPageItem(appSettings.scannerInfoPage)?.open() }
            } else {
                binding.cardTwo.setOnClickListener { openTormeTorPage() }
            }
        }
    }

}
