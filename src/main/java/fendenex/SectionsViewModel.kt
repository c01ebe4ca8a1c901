package fendenex

import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.garrorel.BaseItem
import app.pageitems2.PageItemException
import app.viewmodel2.BaseViewModel
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import java.util.SortedMap
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import sectionblocks.ButtonBlock
import sectionblocks.GlobalSearchBlock
import sectionblocks.PlaceholderBlock
import sectionblocks.PlaceholderSection
import sectionblocks.SectionBlock
import ui.sections.ScrollCommand
import ui.sections.SectionsEvent

/**
 * ViewModel that manages a list of [SectionBlock]s, converting each block into concrete
 * [BaseItem] section objects and exposing them via [sectionsLiveData].
 *
 * ## Key responsibilities
 * - Creates sections from [SectionBlock]s using `createSectionsFor()` on each block.
 * - Tracks which block index each section belongs to ([sectionBlockIndices]) so that
 *   sections can be recreated individually.
 * - Preserves [Parcelable] UI state across recreations
 *   via [saveSectionState] / [getSavedState].
 * - Dispatches [ScrollCommand]s to the UI through [commandFlow] for scroll-to operations.
 * - Responds to lifecycle events by forwarding them to all active sections.
 *
 * @param sectionBlocks The source blocks that define the page layout.
 */
abstract class SectionsViewModel(
    protected val sectionBlocks: List<SectionBlock> = emptyList(),
    private val trackingParams: TrackingParams? = null
) : BaseViewModel<SectionsEvent>() {
    /** Stores Parcelables for sections so that their UI components can restore them. */
    private val sectionParcelables: MutableMap<String, Parcelable> = mutableMapOf()

    /** Maps each section's id to the index of the [SectionBlock] that created it. */
    private val sectionBlockIndices: MutableMap<String, Int> = mutableMapOf()

    /** Currently active sections for each block index. */
    private val blockSections: SortedMap<Int, List<BaseItem>> = sortedMapOf()

    /** Only block sections that contain at least one section with content. */
    protected val newBlockSections: SortedMap<Int, List<BaseItem>> = sortedMapOf()

    /** Emits the flattened list of all active [BaseItem] sections for the UI to observe. */
    val sectionsLiveData = MutableLiveData<List<BaseItem>?>()

    /**
     * Holds the indices of blocks that are scheduled for deferred recreation in the next message loop.
     * Prevents duplicate scheduling in [scheduleScrollTo].
     */
    private val pendingScrollIndices = mutableSetOf<Int>()

    /**
     * The buffer lets scroll commands queue up while no collector is active. receiveAsFlow hands
     * each command to only one collector, so two observers would split the commands between them.
     */
    private val commands = Channel<ScrollCommand>(Channel.BUFFERED)
    val commandFlow = commands.receiveAsFlow()

    /**
     * For each previous section, if the same section id is not found, remove that section's parcelable.
     */
    private fun removeStaleParcelables(previousSection: List<BaseItem>?, newSections: List<BaseItem>) {
        //Let's find out which section ids are not present anymore and remove their parcelables
        previousSection?.let { existingSectionsOfInterest ->
            val sectionIdsNotPresent = existingSectionsOfInterest.map { it.id }.toMutableList()
            // Only ids missing from newSections remain. A section recreated with the same id
            // keeps its saved state.
            sectionIdsNotPresent.removeAll(newSections.map { it.id })
            for (sectionId in sectionIdsNotPresent) {
                sectionParcelables.remove(sectionId)
            }
        }
    }

    private fun destroySections() {
        for (blockConstructSection in blockSections.values) {
            for (section in blockConstructSection) {
                section.onDestroy()
            }
        }
    }

    /**
     * Basic implementation will create all sections for a specific [sectionBlock].
     * Override this to implement special handling.
     */
    open suspend fun createSectionsForGenericBlock(sectionBlock: SectionBlock.GenericSectionBlock<*>): List<BaseItem>? {
        when (sectionBlock) {
            is GlobalSearchBlock -> {
                return sectionBlock.createSectionsFor(null)
            }
            is ButtonBlock -> {
                // Without tracking params, a default instance is used so the button data is never
                // built from null.
                val data = ButtonBlock.ButtonData(trackingParams ?: TrackingParams())
                return sectionBlock.createSectionsFor(data)
            }
            else -> {
                // Unknown generic blocks return null, which makes createAllSections throw.
                return null
            }
        }
    }

    /**
     * Basic implementation will create all sections for a specific [sectionBlock]
     * Override this to implement special handling.
     */
    open suspend fun createSectionsForPlainBlock(sectionBlock: SectionBlock.ValueSectionBlock): List<BaseItem>? {
        return sectionBlock.createSections(null)
    }

    private suspend fun createAllSections(sectionBlock: SectionBlock): List<BaseItem> {
        return when (sectionBlock) {
            is PlaceholderBlock -> {
                sectionBlock.createSectionsFor(null)
            }

            is PlaceholderSection -> {
                sectionBlock.createSectionsFor(null)
            }

            is SectionBlock.GenericSectionBlock<*> -> {
                createSectionsForGenericBlock(sectionBlock)
            }

            is SectionBlock.ValueSectionBlock -> {
                createSectionsForPlainBlock(sectionBlock)
            }
        } ?: throw PageItemException(
            "Section block ${sectionBlock::class.java.name} not supported for Page ${this::class.java.name}"
        )
    }

    /**
     * This function triggers onStart/onResume/onPause/onStop/onDestroy to all sections.
     */
    private fun dispatchLifecycleEvent(event: Lifecycle.Event) {
        when (event) {
            // Sections are not created on ON_CREATE; creation happens on SectionsEvent.Init.
            Lifecycle.Event.ON_CREATE -> {}
            Lifecycle.Event.ON_START -> {
                for (blockConstructSection in blockSections.values) {
                    for (section in blockConstructSection) {
                        section.onStart()
                    }
                }
            }

            Lifecycle.Event.ON_RESUME -> {
                for (blockConstructSection in blockSections.values) {
                    for (section in blockConstructSection) {
                        section.onResume()
                    }
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                for (blockConstructSection in blockSections.values) {
                    for (section in blockConstructSection) {
                        section.onPause()
                    }
                }
            }

            Lifecycle.Event.ON_STOP -> {
                for (blockConstructSection in blockSections.values) {
                    for (section in blockConstructSection) {
                        section.onStop()
                    }
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // The sections stay in the maps after onDestroy.
                destroySections()
            }

            Lifecycle.Event.ON_ANY -> {}
        }
    }

    /**
     * Initializes all blocks into sections, resetting all block indices and parcelables in the process.
     */
    private fun initBlocks2() {
        viewModelScope.launch {
            try {
                // Init starts from scratch and discards saved UI state as well.
                sectionBlockIndices.clear()
                blockSections.clear()
                newBlockSections.clear()
                sectionParcelables.clear()

                //Create all sections from scratch
                sectionBlocks.forEachIndexed { index, sectionBlock ->
                    sectionBlock.currentIndex = index
                    createAllSections(sectionBlock).let { newBlockConstructs ->

                        //Then map each section to the index of the block that created it
                        newBlockConstructs.forEach {
                            sectionBlockIndices[it.id] = index
                            // The view model is assigned before initialize, so sections can use it
                            // during initialization.
                            it.viewModel = this@SectionsViewModel
                            it.initialize()
                        }

                        // All created sections are kept here, including those without content.
                        // Lifecycle events and onDestroy must reach hidden sections too.
                        blockSections[index] = newBlockConstructs

                        //Lastly, only show sections which have content
                        newBlockConstructs.filter { it.hasContent() }.takeIf {
                            it.isNotEmpty()
                        }?.let {
                            // Blocks whose sections all lack content get no entry, so they add
                            // nothing to the flattened list.
                            newBlockSections[index] = it
                        }
                    }
                }

                // postValue delivers on the main thread. If several posts happen before it runs,
                // observers see only the last one.
                sectionsLiveData.postValue(newBlockSections.values.flatten())
            } catch (e: Exception) {
                Log.e("SectionsViewModel", "initBlocks() failed: ${e.message}", e)
                // Null tells observers that initialization failed, as opposed to an empty page.
                sectionsLiveData.postValue(null)
            }
        }
    }

    /**
     * Performs the batched recreation of a block, triggered by [scheduleScrollTo].
     * It removes the index from [pendingScrollIndices] to allow future recreations for this block.
     *
     * @param index The index of the [SectionBlock] to recreate.
     */
    private fun recreateBlockDeferred(index: Int) {
        recreateBlockSections(index)
        // The index is cleared as soon as the coroutine is launched, not when recreation finishes.
        // A new schedule can arrive while the block is still rebuilding.
        pendingScrollIndices.remove(index)
    }

    /**
     * Recreates all blocks holding objects of specified [blockClasses].
     * This will iterate through all [sectionBlocks] and recreate those that are instances of
     * the specified [blockClasses]. If multiple blocks of the same class exist, all will be recreated.
     */
    private fun recreateBlocksOfClasses(vararg blockClasses: KClass<out SectionBlock>) {
        //Find all section block indexes of interest (uses Kotlin reflection)
        val indexToRecreate = mutableListOf<Int>()

        for (blockClass in blockClasses) {
            indexToRecreate.addAll(
                sectionBlocks.withIndex().filter { (_, value) -> value::class == blockClass }
                    .map {
                        it.index
                    })
        }

        //Recreate section blocks if we have identified them
        recreateBlockSections(*indexToRecreate.toIntArray())
    }

    /**
     * Saves parcelable state for a section.
     *
     * @param section The section to save the state for.
     * @param parcelable The Parcelable object containing the state to save.
     */
    fun saveSectionState(section: BaseItem, parcelable: Parcelable) {
        // State is keyed by id, so sections sharing an id share state.
        sectionParcelables[section.id] = parcelable
    }

    /**
     * Scrolls to a specific block index.
     */
    fun scrollTo(blockIndex: Int, callback: (() -> Unit)? = null): Job {
        // The Job completes once the command is queued, not when the UI has scrolled.
        return viewModelScope.launch {
            commands.send(ScrollCommand.ScrollTo(blockIndex = blockIndex, callback = callback))
        }
    }

    /**
     * Retrieves saved parcelable state for a section.
     *
     * @param section The section to retrieve the state for.
     * @return The saved Parcelable state, or null if none exists.
     */
    fun getSavedState(section: BaseItem): Parcelable? {
        return sectionParcelables[section.id]
    }

    override fun handleEvent(event: SectionsEvent) {
        when (event) {
            SectionsEvent.Init -> {
                initBlocks2()
            }

            is SectionsEvent.RecreateBlockSections -> {
                recreateBlocksOfClasses(*event.sectionBlocks.toTypedArray())
            }

            is SectionsEvent.OnLifecycleEvent -> {
                dispatchLifecycleEvent(event.lifecycleEvent)
            }
        }
    }

    /**
     * Recreates all sections, including sections that may not be displayed.
     */
    fun recreateAllBlocks() {
        // Only blocks created by Init have keys here. Before Init this just posts an empty list.
        recreateBlockSections(*blockSections.map { it.key }.toIntArray())
    }

    /**
     * Sections are scheduled for creation in the next message loop.
     *
     * [pendingScrollIndices] filters out multiple recreations of the same blockIndex.
     */
    fun scheduleScrollTo(section: BaseItem) {
        // Here `this` is the block index. Sections not registered by any block are ignored.
        sectionBlockIndices[section.id]?.apply {
            if (!pendingScrollIndices.contains(this)) {
                pendingScrollIndices.add(this)
                // The post delays recreation to the next message loop. Repeated calls for the same
                // block before then collapse into one recreation.
                Handler(Looper.getMainLooper()).post {
                    recreateBlockDeferred(this)
                }
            }
        }
    }

    /**
     * Recreates all sections for specified block indexes. Sections are created from scratch.
     *
     * @param blockIndices the block indices to recreate
     */
    fun recreateBlockSections(vararg blockIndices: Int) {
        viewModelScope.launch {
            for (blockIndex in blockIndices) {
                // Each index has its own try, so one failing block does not stop the others or the
                // final post.
                try {
                    val previousSections = blockSections[blockIndex]
                    previousSections?.forEach { section ->
                        sectionBlockIndices.remove(section.id)
                        // The old id is unregistered before the block is rebuilt. A section whose
                        // id does not come back is no longer mapped to this block.
                        section.onDestroy()
                    }
                    // The key stays, so recreateAllBlocks still retries a block whose creation fails.
                    if (previousSections != null) blockSections[blockIndex] = emptyList()
                    newBlockSections.remove(blockIndex)

                    // An index outside sectionBlocks throws here and is only logged.
                    sectionBlocks[blockIndex].let { sectionBlock ->
                        createAllSections(sectionBlock).let { newSections ->
                            //Then map each section to the index of the block that created it
                            newSections.forEach { section ->
                                sectionBlockIndices[section.id] = blockIndex
                                section.viewModel = this@SectionsViewModel
                                section.initialize()
                            }

                            //Let's empty parcelables for sections that are not present anymore
                            removeStaleParcelables(previousSections, newSections)

                            blockSections[blockIndex] = newSections

                            //Finally, only show sections which have content
                            newSections.filter { it.hasContent() }.takeIf {
                                it.isNotEmpty()
                            }?.let {
                                newBlockSections[blockIndex] = it
                            } ?: run {
                                // The block may have shown content before this recreation. Without
                                // this removal, its old sections would stay in the posted list.
                                newBlockSections.remove(blockIndex)
                            }

                        }
                    }
                } catch (e: Exception) {
                    Log.e("SectionsViewModel", "recreateBlockSections($blockIndex) failed: ${e.message}", e)
                }

            }
            // Always push a fresh list after all blocks are processed
            sectionsLiveData.postValue(newBlockSections.values.flatten())
        }
    }
    companion object
}
