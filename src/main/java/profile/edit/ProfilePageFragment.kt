/*
 * Builds the persona selection page as one expandable card per persona, with the chosen persona
 * checked and shown with its active icon. Two observers on the activity-scoped view model share
 * the local pageState and personaBindings. uiState stores the latest state and colours the title
 * and card borders when the persona field is invalid. personasState inflates the cards and wires
 * clicks that report the choice through handle, then reads the selection back from pageState.
 */
package profile.edit

import app.extensions.setGone
import app.extensions.setVisible
import app.profile.edit.EditUserProfilePageState
import app.profile.edit.EditUserProfilePersona
import app.profile.edit.ProfileEvent
import app.res.ColorValueIds
import app.res.ResourceIds
import app.res.StringIds
import app.ui.binding.CardItemBinding
import app.ui.binding.ScrollTextBinding2
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import java.util.Locale

class ProfilePageFragment() : ProfilePageFragmentBase() {
   private val viewModel: EditUserProfileViewModel by activityViewModels()
   
   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
      super.onCreateView(inflater, container, savedInstanceState)
      val binding: ScrollTextBinding2 = ScrollTextBinding2.inflate(inflater, container, false)
      // Both locals are read inside the two observers, so neither observer depends on which one
      // fires first.
      var personaBindings: List<Pair<CardItemBinding, EditUserProfilePersona>> = emptyList()
      var pageState: EditUserProfilePageState? = null
      viewModel.uiState.observe(viewLifecycleOwner) { state ->
         pageState = state
         // The personas section is highlighted when its field status is invalid
         val inError = state?.fieldStatus?.filter {
            it.key is UserProfilePageType.PersonasPage
         }?.values?.flatten()?.firstOrNull()?.isInvalid ?: false
         val color = AppUtils.resColor(
            if (inError) ColorValueIds.selected else ColorValueIds.unselected
         )
         binding.bodyText.setTextColor(color)
         // Border colours reach only cards that were already inflated, so cards built later get
         // their border at the next uiState emission.
         personaBindings.forEach { (cardBinding, _) ->
            val strokeColor = AppUtils.resColor(
               if (inError) ColorValueIds.selected else android.R.color.transparent
            )
            cardBinding.card.strokeColor = strokeColor
         }
      }
      viewModel.personasState.observe(viewLifecycleOwner) { personas ->
         binding.bodyText.text = AppUtils.resString(StringIds.personasTitle).uppercase(Locale.ROOT)
         if (personas == null) return@observe
         personaBindings = personas.mapIndexed { index, persona ->
            CardItemBinding.inflate(inflater, binding.contentLayout, true).apply {
               val isSelected = persona.id == pageState?.userProfile?.persona
               badge.setImageDrawable(if (isSelected) persona.icon else persona.iconInactive)
               name.text = persona.title
               textDescriptionPersona.text = persona.description
               // The first card starts expanded with a down arrow.
               if (index == 0) {
                  textDescriptionPersona.setVisible()
                  icon.setImageResource(ResourceIds.arrowDown)
               }
               // Expands or collapses the persona description
               icon.setOnClickListener {
                  // An expanded description collapses and shows an up arrow, and a hidden one
                  // expands and shows a down arrow.
                  if (textDescriptionPersona.visibility == View.VISIBLE) {
                     textDescriptionPersona.setGone()
                     icon.setImageResource(ResourceIds.arrowUp)
                  } else {
                     textDescriptionPersona.setVisible()
                     icon.setImageResource(ResourceIds.arrowDown)
                  }
               }
            }
         }.zip(personas)
         personaBindings.forEach { (cardBinding, persona) ->
            val onClick: (View) -> Unit = {
               personaBindings.forEach { (cb, p) ->
                  cb.checkBox.isChecked = false
                  // Every card is cleared first, so at most one card can stay checked after the
                  // event.
                  cb.badge.setImageDrawable(p.iconInactive)
               }
               viewModel.handle(ProfileEvent.PersonaClicked(persona.id))
               val isSelected = persona.id == pageState?.userProfile?.persona
               cardBinding.checkBox.isChecked = isSelected
               cardBinding.badge.setImageDrawable(
                  if (isSelected) persona.icon else persona.iconInactive
               )
            }
            // Before any uiState arrives, pageState is null and every card starts unchecked.
            cardBinding.checkBox.isChecked = persona.id == pageState?.userProfile?.persona
            cardBinding.card.setOnClickListener { onClick(it) }
            // The card and its checkbox share one handler, so tapping either one has the same
            // effect.
            cardBinding.checkBox.setOnClickListener { onClick(it) }
         }
      }
      return binding.root
   }
   
   companion object {
      fun create() = ProfilePageFragment()
   }
}
