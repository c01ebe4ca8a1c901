/*
 * Shows a PDF in the host activity through a view model that is built from the fragment arguments.
 * create() packs the file source, title and open-internally flag into the arguments, and the
 * lazily created view model reads them back with the assisted factory and the presenter's
 * tracking. Once the view exists, a uiState collector toggles the loading, content and error
 * views, records whether a local file exists for the share item, and loads that file. One-off
 * events are collected separately; an external-open event copies the file to the cache, starts a
 * viewer and finishes the activity.
 */
package app.pdfviewer

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.pdf.PdfViewAction
import app.pdf.PdfEvent
import app.pdf.PdfViewState
import app.res.R
import app.ui.binding.PdfViewerBinding
import dagger.hilt.android.AndroidEntryPoint
import de.elmenex.messeapp.core.legacy.feature.pdfpage.PdfPageItem
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.PdfHelper
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
internal class PdfPageFragment : HiltPdfPageFragment(), MenuProvider {

    @Inject
    lateinit var viewModelFactory: PdfPageViewModel.AssistedFactory

    /**
     * Built on first access, so the arguments must already be set by create(). A missing file
     * source throws IllegalStateException, the open-internally flag defaults to true, and tracking
     * falls back to a new TrackingParams when no presenter is found.
     */
    val viewModel: PdfPageViewModel by viewModels {
        val fileSource = arguments?.let {
            // API 33 (TIRAMISU) added the class-typed getParcelable, so older releases use the
            // untyped overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(KEY_FILE_SOURCE_ARG, PdfPageItem.FileSource::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<PdfPageItem.FileSource>(KEY_FILE_SOURCE_ARG)
            }
        } ?: error("FileSource arg is missing")
        val openIntern = arguments?.getBoolean(KEY_OPEN_INTERN, true) ?: true
        val tracking = findPresenter<PdfPageItem>()?.getTracking() ?: TrackingParams()
        PdfPageViewModel.createFactory(viewModelFactory, fileSource, fileTitle, openIntern, tracking)
    }
    private var binding: PdfViewerBinding? = null
    /**
     * Set on each uiState emission and read when the menu is rebuilt, to show or hide the share
     * item.
     */
    private var hasContent = false

    /**
     * Valid only between onCreateView and onDestroyView; any use outside that window throws
     * NullPointerException.
     */
    private val localBinding get() = binding!!
    /**
     * Falls back to "PDF file" when no title argument was given.
     */
    private val fileTitle get() = arguments?.getString(KEY_TITLE_ARG) ?: "PDF file"

    // Copies the PDF into the external cache and hands it to an external viewer
    private fun openPdf(viewEffect: PdfEvent.OpenPdfExternally) {
        try {
            // Encoding keeps characters such as slashes out of the cache file name, so a title
            // "a/b" becomes "a%2Fb.pdf".
            val fileTitle = Uri.encode(fileTitle)
            val targetFile = File(AppUtils.getAppContext().externalCacheDir, fileTitle + ".pdf")

            AppUtils.copyFile(viewEffect.file, targetFile)
            PdfHelper.getInstance().openPdfPath(hostActivity, targetFile.absolutePath)
            // The activity closes after the hand-off, so the external viewer takes the place of
            // this screen.
            hostActivity.finish()
        } catch (e: IOException) {
            Log.e("PdfPageItem", "PDF couldn't be opened.")
            e.printStackTrace()
            // On a copy or open failure, the error text replaces the loading views.
            localBinding.loadingGroup.isVisible = false
            localBinding.errorText.isVisible = true
        }
    }

    private fun handleViewEffect(viewEffect: PdfEvent) {
        // Used as an expression, so every PdfEvent subtype needs a branch here.
        return when (viewEffect) {
            is PdfEvent.OpenPdfExternally -> {
                openPdf(viewEffect)
            }
        }
    }

    /**
     * Collection runs only while the view lifecycle is at least STARTED. It is suspended when the
     * view stops and restarted when the view starts again.
     */
    private fun observeViewEffect() = lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.eventFlow.collect(::handleViewEffect)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = PdfViewerBinding.inflate(inflater, container, false)

        return localBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        binding = null
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_pdf_page, menu)
        // Share appears only once uiState has delivered a local file.
        menu.findItem(R.id.menu_share).isVisible = hasContent
        viewModel.uiState
    }

    /**
     * Returns true only for the share item, which leaves other items to other handlers.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_share -> {
                viewModel.onEvent(PdfViewAction.SharePdfAction)
                true
            }

            else -> {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to the view lifecycle, so the provider is removed when the view is destroyed.
        hostActivity.addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.STARTED)

        // Tapping the title asks the view model to load the PDF again.
        localBinding.title.setOnClickListener {
            viewModel.onEvent(PdfViewAction.RetryLoadPdfAction)
        }

        observeViewEffect()

        // Unlike the event collector, this collector stays active for the whole view lifetime and
        // not only while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect {
                localBinding.loadingGroup.isVisible = it.viewState == PdfViewState.LOADING
                localBinding.pdfView.isVisible = it.viewState == PdfViewState.CONTENT
                localBinding.errorText.isVisible = it.viewState == PdfViewState.ERROR

                hasContent = it.localFile != null
                // Forces onCreateMenu to run again so the share item follows the new hasContent
                // value.
                hostActivity.invalidateOptionsMenu()
                it.localFile?.let {
                    // Called on every emission that carries a local file, not just the first one.
                    localBinding.pdfView.initWithFile(it)
                }
            }
        }
    }

    companion object Factory {
        fun create(
            fileSource: PdfPageItem.FileSource,
            title: String?,
            openInternal: Boolean,
        ) = PdfPageFragment().apply {
            arguments = bundleOf(
                KEY_FILE_SOURCE_ARG to fileSource,
                KEY_TITLE_ARG to title,
                KEY_OPEN_INTERN to openInternal,
            )
        }
    }
}

/**
 * Bundle keys shared by create() and the view model factory lambda; both must use the same
 * strings.
 */
private const val KEY_FILE_SOURCE_ARG = "file_source_arg"
private const val KEY_TITLE_ARG = "file_title_arg"
private const val KEY_OPEN_INTERN = "open_intern_arg"
