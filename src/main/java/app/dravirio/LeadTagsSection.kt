/*
 * Renders a titled section of lead tags as selectable rows, where tapping a row adds or removes
 * that tag's id from the selected set. The starting selection comes from a bundle obtained via
 * saveInstanceState() when one holds a list under "lead_rating_section_selected_tags"; otherwise
 * it comes from each tag's isSelected flag. Every toggle updates the Compose state and, outside
 * preview, passes a fresh bundle to restoreState(). It then reports the whole new set to
 * onTagsChanged.
 */
package app.dravirio

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import badges.SectionHeader
import app.contacts.LeadTag
import app.sections2.ComposeSection
import ui.compose.input.AttributeOptionRow

class LeadTagsSection(
	id: String?,
	private val sectionTitle: String,
	private val tags: List<LeadTag>,
	private val showShadow: Boolean,
	private val onTagsChanged: (Set<String>) -> Unit,
) : ComposeSection(id) {

	/**
	 * Card mode follows showShadow alone.
	 */
	override fun isCardMode(): Boolean = showShadow

	/**
	 * An empty tag list reports no content.
	 */
	override fun hasContent() = tags.isNotEmpty()

	@Composable
	override fun Content() {
		// In inspection mode the bundle calls are skipped both when reading and when writing.
		val isInPreview = LocalInspectionMode.current

		val initialSelLeadTags = tags.filter { it.isSelected }.map { it.id }.toSet()

		fun noop() {}
		
		// Keyed on tags, so a new list recomputes the selection. For example, saved {a, x} with
		// tags a and b gives {a}.
		val selectedTags = remember(tags) {
			val savedState = if (!isInPreview) {
				val args = saveInstanceState()
				(args as? Bundle)?.getStringArrayList("lead_rating_section_selected_tags")?.toSet()
			} else {
				null
			}
			// Any saved list wins over isSelected, so a saved empty list starts with nothing
			// selected.
			val selected = if (savedState != null) {
				savedState
			} else {
				initialSelLeadTags
			}
			val allTagIds = tags.map { it.id }.toSet()
			// drop saved ids that no longer belong to a tag
			selected intersect allTagIds
		}
		// Also keyed on tags, so a new list discards toggles made against the old one.
		val selectedTagsState = remember(tags) { mutableStateOf(selectedTags) }

		// Toggling b on {a} gives {a, b}, and toggling a on {a} gives {}.
		fun toggleTag(tag: LeadTag) {
			val newTags = if (selectedTagsState.value.contains(tag.id)) {
				selectedTagsState.value - tag.id
			} else {
				selectedTagsState.value + tag.id
			}
			selectedTagsState.value = newTags
			if (!isInPreview) {
				val bundle = Bundle()
				bundle.putStringArrayList("lead_rating_section_selected_tags", ArrayList(newTags))
				restoreState(bundle)
			}
			// The callback runs after the state and bundle are updated and receives the full set,
			// not the changed id.
			onTagsChanged(newTags)
		}

		Column(Modifier.fillMaxWidth()) {
			SectionHeader(
				sectionTitle = sectionTitle,
				showAllLink = false,
				count = 0,
				onShowAllClick = ::noop
			)
			Column(Modifier.padding(top = 12.dp)) {
				val padSelectedTags = selectedTagsState.value
				tags.forEachIndexed { index, tag ->
					val isSelected = padSelectedTags.contains(tag.id)
					// The lambda is recreated only when one of these keys changes.
					val onClick = remember(selectedTagsState, tag, isInPreview, this@LeadTagsSection) {
						{
							toggleTag(tag)
						}
					}

					AttributeOptionRow(
						text = tag.title,
						selected = isSelected,
						shape = RectangleShape,
						onClick = onClick,
					)

					// Dividers go only between rows, so three tags get two.
					if (index < tags.lastIndex) {
						Divider(Modifier.fillMaxWidth())
					}
				}
			}
			Spacer(Modifier.height(16.dp))
		}
	}
}
