/*
 * Splits a list of person bindings into one section per person function and chooses a display form
 * for each group by its size. Each group is wrapped in a PersonSectionData that carries the shared
 * context name, list filter and subtitle function. A group larger than the block's threshold
 * becomes an image strip; any other group becomes a person list. PersonsBlock identity depends
 * only on that threshold. PersonSectionData identity covers all six of its fields.
 */
package sectionblocks

import de.elmenex.messeapp.core.legacy.tools.MatchParticipant
import app.listitem.PersonListBuilder
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.content3.ContentEntityRealm
import app.content3.PersonBinding
import app.content3.PersonFunction

/**
 * stackDisplayModeThreshold is the largest group size still shown as a list. It is also passed to
 * the list section as its limit.
 */
class PersonsBlock(private val stackDisplayModeThreshold: Int = 5) : SectionBlock.GenericSectionBlock<PersonsBlock.PersonsBlockData>() {

    data class PersonsBlockData(
        val personBindings: List<PersonBinding>,
        val contextName: String?,
        val personsListEntityTypeFilter: (PersonListBuilder) -> Unit,
        val personSubtitleFunction: ((MatchParticipant) -> String)? = null
    ) : BlockData

    /**
     * The hand-written equals and hashCode also cover the two function-valued fields. Two
     * instances with equal titles and person lists still differ unless their filter and subtitle
     * function values themselves compare equal.
     */
    class PersonSectionData(
        val sectionTitle: String,
        val persons: List<ContentEntityRealm>,
        val personFunction: PersonFunction? = null,
        val contextName: String? = null,
        val personsListEntityFilter: (PersonListBuilder) -> Unit = {},
        val personSubtitleFunction: ((MatchParticipant) -> String)? = null
    ) : BlockData {

        // Fields are folded in declaration order with a multiplier of 31. Each null optional adds
        // 0, which keeps the hash consistent with equals.
        override fun hashCode(): Int {
            var result = sectionTitle.hashCode()
            result = 31 * result + persons.hashCode()
            result = 31 * result + (personFunction?.hashCode() ?: 0)
            result = 31 * result + (contextName?.hashCode() ?: 0)
            result = 31 * result + personsListEntityFilter.hashCode()
            result = 31 * result + (personSubtitleFunction?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PersonSectionData) return false
            if (sectionTitle != other.sectionTitle) return false
            if (persons != other.persons) return false
            if (personFunction != other.personFunction) return false
            if (contextName != other.contextName) return false
            if (personsListEntityFilter != other.personsListEntityFilter) return false
            if (personSubtitleFunction != other.personSubtitleFunction) return false
            return true
        }

        override fun toString(): String {
            return "PersonSectionData(sectionTitle=$sectionTitle, persons=$persons, personFunction=$personFunction, contextName=$contextName, personsListEntityFilter=$personsListEntityFilter, personSubtitleFunction=$personSubtitleFunction)"
        }
    }

    /**
     * Any two blocks with the same threshold are equal, whatever data they later render.
     */
    override fun hashCode(): Int {
        return stackDisplayModeThreshold.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonsBlock) return false
        return stackDisplayModeThreshold == other.stackDisplayModeThreshold
    }

    override fun toString(): String {
        return "PersonsBlock(stackDisplayModeThreshold=$stackDisplayModeThreshold)"
    }

    /**
     * Data flows from bindings to groups keyed by function, then to one PersonSectionData per
     * group, then to one section item. The group's title is the function name, and its persons
     * keep the order the bindings had in the input list.
     */
    override suspend fun doCreateSections(data: PersonsBlockData): List<SectionItem<out SectionViewHolder>> {
        val personAssociations = data.personBindings
        // Sections come out sorted by target name. Functions that share a target name each keep
        // their own group. An empty binding list
        // yields no sections.
        val functionGroups = personAssociations.groupBy { it.personFunction }.entries.sortedBy { it.key.name }
        return functionGroups.map { (function, bindings) ->
            val personSectionData = PersonSectionData(
                sectionTitle = function.name,
                persons = bindings.map { it.person },
                personFunction = function,
                contextName = data.contextName,
                personsListEntityFilter = data.personsListEntityTypeFilter,
                personSubtitleFunction = data.personSubtitleFunction
            )

            // The comparison is strict. With the default threshold of 5, a group of 6 becomes an
            // ImageStripBlock, and a group of exactly 5 stays a PersonListSection.
            if (bindings.size > stackDisplayModeThreshold) {
                ImageStripBlock(data = personSectionData)
            } else {
                // Groups reaching this branch hold at most stackDisplayModeThreshold persons,
                // which is the same number passed as limit.
                PersonListSection(limit = stackDisplayModeThreshold, data = personSectionData)
            }
        }
    }
}
