/*
 * Holds the dashboard's section blocks, defaulting to the fixed list from
 * CommunicationCenterDashboardBlocks.
 */
package communication.dashboard

import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock

data class CommunicationCenterDashboardState(
    val sectionBlocks: List<ComposeSectionBlock> = CommunicationCenterDashboardBlocks.blocks,
)
