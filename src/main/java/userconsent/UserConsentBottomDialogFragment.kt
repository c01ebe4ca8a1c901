/*
 * Shows the user consent screen as a bottom sheet that fills the screen height and can't be
 * dragged or cancelled. Compose content renders the view model's state and passes UI events back
 * to it. Close requests from the back button and the icon go to the view model rather than closing
 * the sheet. The view model's effect stream then decides between an error dialog and dismissal.
 */
package userconsent

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.dialog.AppTheme
import app.ui.binding.UserConsentSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.elmenex.messeapp.core.legacy.tools.ViewHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import consent.UserConsentEvent
import consent.UserConsentViewEffect
import userconsent2.UserConsentContent

class UserConsentBottomDialogFragment : BaseBottomDialogFragment() {

    companion object {

        /**
         * Uses the class name as the tag, so the same manager can find the fragment by it later.
         */
        fun show2(fragmentManager: FragmentManager) {
            UserConsentBottomDialogFragment()
                .show(fragmentManager, UserConsentBottomDialogFragment::class.java.name)
        }
    }

    private var _binding: UserConsentSheetBinding? = null
    /**
     * Throws when used before onCreateView or after onDestroyView, because _binding is null there.
     */
    private val binding get() = _binding!!

    private val viewModel: UserConsentViewModel by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : BottomSheetDialog(requireContext()) {
            /**
             * Replaces the default dismiss; the sheet only closes once the view model sends a
             * Close effect.
             */
            override fun onBackPressed() {
                viewModel.onEvent(UserConsentEvent.CloseClicked)
            }
        }
            .apply {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED

                // Entferne, dass der Dialog seine Größe anhand seines Inhalts anpasst.
                behavior.isFitToContents = false

                // Entferne die Möglichkeit, den Dialog zu ziehen.
                behavior.isDraggable = false

                // Stops touches outside the sheet from cancelling it.
                this@UserConsentBottomDialogFragment.setCancelable(false)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = UserConsentSheetBinding.inflate(inflater, container, false)
        // The job runs in the fragment's scope, but repeatOnLifecycle pauses collection whenever
        // the view drops below STARTED and ends it when the view is destroyed.
        observeViewEffect()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // If the view has no ViewGroup parent, the method returns before the icon and Compose
        // content are set up.
        super.onViewCreated(view, savedInstanceState)

        // Dehne den Elterncontainer auf die volle Höhe aus.
        val parent = (this.view?.parent as? ViewGroup) ?: return
        // Together with isFitToContents being false, this gives a full-height sheet.
        parent.layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT

        binding.icon.setOnClickListener { viewModel.onEvent(UserConsentEvent.CloseClicked) }
        binding.composeView.apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    // Null until the LiveData has a value, and passed on as is.
                    val state by viewModel.state.observeAsState()
                    UserConsentContent(
                        state,
                        viewModel::onEvent
                    )
                }
            }
        }
    }

    private fun observeViewEffect(): Job {
        return lifecycleScope
            .launch {
                viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.events.collect { event -> handle(event) }
                }
            }
    }

    private fun handle(viewEffect: UserConsentViewEffect) {
        when (viewEffect) {
            UserConsentViewEffect.ShowError -> {
                // Skipped if the fragment is detached and has no context.
                context?.let { ViewHelper.showErrorDialog(it) }
            }
            // Does nothing if the dialog no longer exists.
            UserConsentViewEffect.Close -> dialog?.dismiss()
        }
    }
}
