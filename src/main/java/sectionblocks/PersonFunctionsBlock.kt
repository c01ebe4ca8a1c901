/*
 * Splits a person's bindings into one list section per person function, ordered by function name
 * through NameComparator. Each section receives a copy of the data holding only its own bindings,
 * plus that function's id.
 */
package sectionblocks

import app.content3.PersonBinding

data class PersonFunctionsBlock(private val limit: Int = 4) :


    SectionBlock.GenericSectionBlock<PersonFunctionsBlock.Data>() {
    override suspend fun doCreateSections(data: Data): List<PersonBindingEntityListSection> {
        val usbcsw = data.personBindings.groupBy { it.personFunction }

        val sortedByName =
            usbcsw.toSortedMap(NameComparator())

        val sections = sortedByName.map { (personFunction, usbcs) ->
            val contentData = data.copy(
                personBindings = usbcs
            )

            PersonBindingEntityListSection(
                limit = this.limit,
                data = contentData,
                personFunctionId = personFunction.id
            )
        }

        return sections
    }

    data class Data(
        val personId: String,
        val personName: String?,
        val personBindings: List<PersonBinding>
    ) : BlockData


}
