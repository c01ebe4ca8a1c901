/*
 * Builds one selectable card per entry in settings.filters and keeps at most one persona selected
 * in the onboarding view model. Each card's checkbox and badge show whether its persona equals
 * viewModel.selectedPersona. A tap on a card or its checkbox goes through onPersonaSelected, which
 * clears every card, toggles the selection and enables the continue title only while a persona is
 * chosen. Cards with a description get an expand button that shows or hides it, and back press
 * pops the navigation back stack.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import app.extensions.isNotNullOrBlank
import app.extensions.setGone
import app.extensions.setVisible
import app.res.AppSettings
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.ui.binding.CardItemBinding
import app.ui.binding.ScrollListBinding
import app.viewmodel2.OnboardingViewModel
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject

/**
 * Lets the user pick a persona during onboarding
 */
class OnboardingPersonaFragment : OnboardingPersonaFragmentBase() {
    /**
     * Read in onCreateView, so it must be injected before the view is created.
     */
    @Inject
    lateinit var settings: AppSettings
    /**
     * Scoped to the onboarding navigation graph, so the selected persona is shared with the other
     * onboarding fragments that use the same graph id and outlives this view.
     */
    val viewModel: OnboardingViewModel by navGraphViewModels(ResourceIdsPrimary.onboardingNavGraph)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val r = ScrollListBinding.inflate(inflater, container, false)

        // Each card is attached to r.list in filter order. zip then pairs each binding with its
        // persona; both lists have the same length, so no card is dropped.
        val list = settings.filters.mapIndexed { index, persona ->
            CardItemBinding.inflate(inflater, r.list, true).apply {
                badge.setImageResource(persona.iconInactive)
                detail.text = persona.title
                textDescriptionPersona.text = persona.description
                // Only the first card starts expanded, so a second persona with a description
                // starts collapsed.
                if (index == 0 && persona.description.isNotNullOrBlank()) {
                    // the first persona starts with its description expanded
                    textDescriptionPersona.setVisible()
                    expandPersona.setImageResource(ResourceIds.icExpandLess)
                }
                if (persona.description.isNotNullOrBlank()) {
                    expandPersona.setOnClickListener { v -> toggleDescription(this, v) }
                } else {
                    expandPersona.setGone()
                }
            }
        }.zip(settings.filters)

        list.forEach { (c, model) ->
            fun toggle(v: View) = onPersonaSelected(list, this, model, c, r, v)

            // Restores the checked state from the view model when the view is recreated; equality
            // uses ==, not identity.
            c.checkBox.isChecked = model == viewModel.selectedPersona
            c.badge.setImageResource(if (c.checkBox.isChecked) model.icon else model.iconInactive)
            c.card.setOnClickListener { v -> toggle(v) }
            c.checkBox.setOnClickListener { v -> toggle(v) }
        }

        // Continue stays disabled until some persona is selected.
        r.titleText.isEnabled = viewModel.selectedPersona != null

        r.titleText.setOnClickListener {
            this.findNavController().navigate(ResourceIdsPrimary.actionPersonaNext)
        }

        val h = AppUtils.getStatusBarHeight()
        // The icon is pushed below the status bar only when a positive height is reported.
        if (h > 0) {
            val lp = r.iconRight.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = h
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            this.viewLifecycleOwner,
            callback
        )

        return r.root
    }

    /**
     * Decides by current visibility: a visible description collapses and shows the expand-more
     * icon, otherwise it expands and shows expand-less.
     */
    private fun toggleDescription(t: CardItemBinding, v: View) {
        if (t.textDescriptionPersona.visibility == View.VISIBLE) {
            AppUtils.collapseView(t.textDescriptionPersona)
            t.expandPersona.setImageResource(ResourceIds.icExpandMore)
        } else {
            AppUtils.expandView(t.textDescriptionPersona)
            t.expandPersona.setImageResource(ResourceIds.icExpandLess)
        }
    }

    private fun onPersonaSelected(
        list: List<Pair<CardItemBinding, OnboardingViewModel.PersonaItem>>,
        t: OnboardingPersonaFragment,
        model: OnboardingViewModel.PersonaItem,
        c: CardItemBinding,
        r: ScrollListBinding,
        v: View
    ) {
        // Unchecks every card first, so at most one stays checked afterwards.
        list.forEach { (c, m) ->
            c.checkBox.isChecked = false
            c.badge.setImageResource(m.iconInactive)
        }
        // Tapping the already selected persona deselects it: with A selected, tapping A sets null
        // and disables continue, while tapping B selects B.
        t.viewModel.selectedPersona = if (model != t.viewModel.selectedPersona) model else null
        t.viewModel.setRootInterests(model.linkedRootInterestIds)
        val selected = t.viewModel.selectedPersona != null
        c.checkBox.isChecked = selected
        c.badge.setImageResource(if (selected) model.icon else model.iconInactive)
        r.titleText.isEnabled = selected
    }
}
