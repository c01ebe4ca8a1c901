/*
 * Builds one LoadingErrorSection from a loading or error status and the retry callback it offers.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.sections2.LoadingErrorSection

class LoadingSection : SectionBlock.GenericSectionBlock<LoadingSection.LoadingData>() {

    data class LoadingData(
        val loadingStatus: LoadingStatus, val onRetry: () -> Unit
    ) : BlockData

    enum class LoadingStatus {
        LOADING, ERROR
    }

    override suspend fun doCreateSections(data: LoadingData): List<BaseItem> {
        return listOf(LoadingErrorSection(data = data))
    }
}
