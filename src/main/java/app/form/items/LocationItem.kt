/*
 * Shows a location section with a virtual switch, the chosen location's name, a pick button and a
 * remove button, all driven by LocationItemProvider.Data. Each user action is forwarded to a
 * callback in that data. A confirmed removal sends null to onLocationChanged.
 */
package app.form.items

import android.content.Context
import android.view.View
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import app.databinding.LocationItemBinding
import app.garrorel.TitledSection
import app.res.R2.AppHolder
import app.res.R2.StringIds
import app.resources.AppStrings
import app.resources.LayoutIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils

class LocationItem(
    id: String? = null,
    private val data: LocationItemProvider.Data,
) : TitledSection<LocationItem.LocationViewHolder>(
    id = id
) {

    companion object {}

    override val title : String = AppUtils.resString(StringIds.locationTitle)

    override val layoutRes: Int
        get() = LayoutIds.locationItem

    private val prefs = AppHolder.service.getTopicManager()

    @CallSuper
    override fun bindContent(holder: LocationViewHolder) {
        super.bindHeader(holder)
        val binding = holder.binding

        // The old listener is cleared before isChecked is restored, so setting the bound value
        // neither fires onVirtualSwitchToggled nor calls a previous item's callback on a recycled
        // holder.
        binding.virtualSwitch.setOnCheckedChangeListener(null)
        binding.virtualSwitch.isChecked = data.virtual
        // Falls back to placeholder text when locationName is null.
        binding.locationNameText.text = data.locationName ?: AppUtils.resString(AppStrings.noLocationText)
        // Visibility follows location, not locationName, so a name can be shown while the remove
        // button stays hidden.
        binding.btnRemove.visibility = if (data.location == null) View.GONE else View.VISIBLE

        binding.virtualSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            data.onVirtualSwitchToggled(isChecked)
        }
        // Tapping the row toggles the switch, which fires the listener above, so the row and the
        // switch reach the same callback.
        binding.virtualRow.setOnClickListener {
            binding.virtualSwitch.toggle()
        }
        binding.pickLocationButton.setOnClickListener { data.onPickLocationButtonClicked() }
        binding.btnRemove.setOnClickListener {
            showRemoveConfirmation(binding.root.context)
        }
    }

    private fun showRemoveConfirmation(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(AppStrings.removeMessage)
            .setNegativeButton(StringIds.cancelButton) { dialogInterface, i -> }
            .setPositiveButton(AppStrings.confirmButton) { dialogInterface, i -> data.onLocationChanged(null) }
            .show()
    }

    override fun createViewHolder(view: View) : LocationViewHolder {
        val binding = LocationItemBinding.bind(view)
        return LocationViewHolder(binding)
    }

    override fun hasContent(): Boolean = true

    class LocationViewHolder(val binding: LocationItemBinding) : TitledViewHolder(binding.root)
}
