/*
 * Shows two switch cards for hall plan marker options and keeps them in step with the
 * StandMarkerViewModel state. A tap does not flip its switch directly. It sends a toggle event to
 * the view model, and the observed state then redraws both switches through bindOptions.
 */
package app.solrarix.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.config.StandMarkerViewModel
import app.res.MainResourceIds
import app.res.StringIds
import app.ui.binding.CoordinatorSwitchBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import solrarix.GmHallPlanOptionsState
import solrarix.MarkerToggleEvent
import javax.inject.Inject

class HallPlanOptionsFragment : HiltComponentFragment() {

    @Inject
    lateinit var keyValueStorage: PreferenceStore2

    private val viewModel by viewModels<StandMarkerViewModel>()

    override fun getPageTitle(): String {
        return AppUtils.resString2(StringIds.hall_plan_options_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The base result is ignored. The layout is inflated with attachToRoot false because the
        // fragment host adds the returned view to the container itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(MainResourceIds.coordinator_switch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = CoordinatorSwitchBinding.bind(view)

        // The secondary card toggles stand label markers and the primary card toggles exhibitor
        // name markers, so the card names are crossed with the events.
        binding.secondaryCard.setOnClickListener { onFirstOptionClick() }
        binding.primaryCard.setOnClickListener { onSecondOptionClick() }

        // Using viewLifecycleOwner stops updates once the view is destroyed, so no stale binding
        // is written to.
        viewModel.getState().observe(viewLifecycleOwner) {
            bindOptions(binding, it)
        }
    }

    private fun onFirstOptionClick() {
        viewModel.onEvent(MarkerToggleEvent.ToggleStandLabelMarkersEvent)
    }

    private fun onSecondOptionClick() {
        viewModel.onEvent(MarkerToggleEvent.ToggleExhibitorNameMarkersEvent)
    }

    private fun bindOptions(binding: CoordinatorSwitchBinding, state: GmHallPlanOptionsState) {
        // Both switches read the single standMarkerVisibility value, so at most one is checked.
        // For example, ALTERNATIVE_NAME turns on the primary switch and turns off the secondary
        // one, while NONE leaves both off.
        binding.secondarySwitch.isChecked = state.standMarkerVisibility == NameDisplayMode.NAME
        binding.primarySwitch.isChecked = state.standMarkerVisibility == NameDisplayMode.ALTERNATIVE_NAME
    }

}
