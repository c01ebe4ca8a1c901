/*
 * Exposes the last active communication center tab as a flow, built from the stored preference
 * string. observeLastActivePage wraps the store's observed flow in PageFlow. On collect, PageFlow
 * passes each stored value through PageMappingCollector, which turns it into a tab and emits it
 * downstream.
 */
package app.fenronix.page

import app.communication.CommunicationCenterTab
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CommunicationCenterPageObserver @Inject constructor(private val keyValueStorage: PreferenceStore2) {

    fun observeLastActivePage(): Flow<CommunicationCenterTab> =
        PageFlow(
            keyValueStorage.observe(
                PreferenceKey.COMMUNICATION_CENTER_LAST_ACTIVE_PAGE
            )
        )

    /**
     * Nothing is read until collect is called, and each collection gets its own mapping collector.
     */
    private class PageFlow(private val flow: Flow<String?>) : Flow<CommunicationCenterTab> {
        override suspend fun collect(collector: FlowCollector<CommunicationCenterTab>) =
            flow.collect(
                PageMappingCollector(
                    collector
                )
            )

        private class PageMappingCollector(private val collector: FlowCollector<CommunicationCenterTab>) :
            FlowCollector<String?> {
            override suspend fun emit(value: String?) {
                // No stored page yet means the dashboard is shown
                val mapped = when (value) {
                    null -> CommunicationCenterTab.DASHBOARD
                    else -> CommunicationCenterTab.valueOf(value)
                }
                collector.emit(mapped)
            }
        }
    }
}
