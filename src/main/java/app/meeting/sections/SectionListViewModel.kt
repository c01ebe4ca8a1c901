/*
 * Section list view model that keeps a LazyListState and holds a SectionListState flow starting
 * from defaults. The nested Factory builds instances from a LazyListState.
 */
package app.meeting.sections

import androidx.compose.foundation.lazy.LazyListState
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class SectionListViewModel(
        val lazyListState: LazyListState,
    ) : BaseViewModel<Unit>() {

    private val state: MutableStateFlow<SectionListState> = MutableStateFlow(SectionListState())

    private val stateFlow = state

    interface Factory {
        fun create(
            lazyListState: LazyListState,
        ): SectionListViewModel
    }

}
