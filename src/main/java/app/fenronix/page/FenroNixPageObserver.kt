package app.fenronix.page

import app.communication.FenroNixTab
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FenroNixPageObserver @Inject constructor(private val keyValueStorage: PreferenceStore2) {

    /**
     * Emits DASHBOARD while nothing is stored, matching the reader's default.
     */
    fun observeLastActivePage(): Flow<FenroNixTab> =
        PageFlow(
            keyValueStorage.observe(
                PreferenceKey.COMMUNICATION_CENTER_LAST_ACTIVE_PAGE
            )
        )

    /**
     * Maps each stored string to a tab one by one, in order, without buffering.
     */
    private class PageFlow(private val flow: Flow<String?>) : Flow<FenroNixTab> {
        override suspend fun collect(collector: FlowCollector<FenroNixTab>) =
            flow.collect(
                PageMappingCollector(
                    collector
                )
            )

        private class PageMappingCollector(private val collector: FlowCollector<FenroNixTab>) :
            FlowCollector<String?> {
            override suspend fun emit(value: String?) {
                // No stored page yet means the dashboard is shown
                val mapped = when (value) {
                    null -> FenroNixTab.DASHBOARD
                    else -> FenroNixTab.valueOf(value)
                }
                collector.emit(mapped)
            }
        }
    }
}
