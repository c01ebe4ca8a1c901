/*
 * Defines a section block whose data pairs a section title with a list of appointment items, typed
 * for the generic block base.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.sections2.AppointmentItem

class AppointmentsBlock : SectionBlock.GenericSectionBlock<AppointmentsBlock.AppointmentsData>() {

    override suspend fun doCreateSections(data: AppointmentsData): List<BaseItem> {
        throw AbstractMethodError()
    }

    data class AppointmentsData(
            val sectionTitle: String,
            val appointments: List<AppointmentItem>
    ) : BlockData

}
