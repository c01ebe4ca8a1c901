/*
 * Wraps one LocationItemProvider.Data in a single LocationItem section. The data holds the virtual
 * flag, an optional name and location, and three callbacks. onLocationChanged accepts null, which
 * the item sends on removal.
 */
package app.form.items

import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import sectionblocks.BlockData
import sectionblocks.SectionBlock

class LocationItemProvider : SectionBlock.GenericSectionBlock<LocationItemProvider.Data>() {

    override suspend fun doCreateSections(data: Data) : List<LocationItem> = listOf(
        LocationItem(data = data)
    )

    data class Data(
        val virtual: Boolean,
        val locationName: String?,
        val location: Location?,
        val onPickLocationButtonClicked: () -> Unit,
        val onVirtualSwitchToggled: (Boolean) -> Unit,
        val onLocationChanged: (Location?) -> Unit
    ) : BlockData

}
