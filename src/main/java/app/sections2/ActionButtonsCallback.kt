/*
 * Lets a receiver be handed the detail page's action-buttons section.
 */
package app.sections2

interface ActionButtonsCallback {
	fun setActionButtons(detailPageActionButtonsSection: DetailPageActionButtonsSection)
}
