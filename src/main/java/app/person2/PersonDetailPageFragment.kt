/*
 * Shows a person's detail page built from section blocks and backed by
 * MergedPersonDetailPageViewModel, which an assisted factory creates from the page's entity id and
 * entity class. While the view is resumed, the fragment collects the view model's actions. One
 * action rebuilds a fixed set of sections and then requests a sticky header update. The other
 * closes the fragment and shows a not-found page. Match connection request events refetch the
 * entity and rebuild only the button list section.
 */
package app.person2

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import block.BlockAction
import app.detailpage.DetailAction
import ui.sections.SectionsEvent
import sectionblocks.SectionBlock
import app.event3.MatchConnectionRequestFailedEvent
import app.event3.MatchConnectionRequestSuccessfulEvent
import app.di3.CoroutineLogging
import de.elmenex.messeapp.core.legacy.tools.Either
import app.content3.MatchRecord
import app.content3.ContentEntityRealm
import app.res.AppHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@StabilityInferred(parameters = 0)
class PersonDetailPageFragment: InjectableFragment(), CoroutineScope {

  @Inject
  lateinit var mergedPersonPageViewModelFactory: MergedPersonDetailPageViewModel.AssistedFactory

  /**
   * Bare launch calls in this fragment run in the logging scope's context, not in lifecycleScope.
   */
  private val logger = CoroutineLogging.createLoggingScope("PersonDetailPageFragment")
  override val coroutineContext: CoroutineContext
    get() = logger.coroutineContext

  /**
   * The view model is created lazily on first access, and its factory reads pageParams, so
   * pageParams must be set by then.
   */
  private val viewModel: MergedPersonDetailPageViewModel by viewModels { createViewModelFactory() }

  companion object {
    fun newInstance() = PersonDetailPageFragment()
  }

  private fun observeViewEffect() = lifecycleScope.launch {
    // Collection is cancelled when the view drops below RESUMED and starts again on the next
    // resume.
    viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
      viewModel.actionFlow.collect { handleViewEffect(it) }
    }
  }

  private fun handleViewEffect(viewEffect: BlockAction): Unit = when (viewEffect) {
    is BlockAction.RecreateBlockSections -> {
      // The listed classes are the sections to rebuild, and the cast only makes the list fit the
      // event's List<KClass<SectionBlock>> type.
      requireViewModel().handleEvent(
        SectionsEvent.RecreateBlockSections(
          listOf(
            sectionblocks.HeaderBlock::class,
            sectionblocks.ButtonListBlock::class,
            sectionblocks.InfoSection::class,
            sectionblocks.UserProfileListBlock::class,
            sectionblocks.EventExhibitorSection::class,
            sectionblocks.DescriptionBlock::class,
            sectionblocks.TitledTextSection::class,
            sectionblocks.NotesBlock::class
          ) as List<KClass<SectionBlock>>
        )
      )
      requireViewModel().onEvent(DetailAction.RequestStickyHeaderUpdate)
    }
    is BlockAction.ShowNotFoundPage -> {
      closeFragment()
      AppHolder.service.pageManager.receiver.build().show()
    }
  }

  private fun createViewModelFactory(): ViewModelProvider.Factory {
    // Example: an entityClass of ContentEntityRealm or any subclass gives Left, while any other
    // class gives Right(MatchRecord).
    val model: Either<Class<ContentEntityRealm>, Class<MatchRecord>> = if (ContentEntityRealm::class.java.isAssignableFrom(pageParams.entityClass)) {
      Either.Left(ContentEntityRealm::class.java)
    } else Either.Right(MatchRecord::class.java)
    return MergedPersonDetailPageViewModel.provideFactory(mergedPersonPageViewModelFactory, pageParams.entityId, model)
  }

  private fun recreateNetworkingSection() {
    launch {
      // The entity is refetched first and awaited, so the button list is rebuilt from the fresh
      // data.
      requireViewModel().refetchEntity()
      requireViewModel().handleEvent(SectionsEvent.RecreateBlockSections(listOf(sectionblocks.ButtonListBlock::class)))
    }
  }

  /**
   * A failed request and a successful request both trigger the same refetch and rebuild.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMatchConnectionRequestFailedEvent(event: MatchConnectionRequestFailedEvent) = recreateNetworkingSection()

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMatchConnectionRequestSuccessfulEvent(event: MatchConnectionRequestSuccessfulEvent) = recreateNetworkingSection()

  override fun onResume() {
    super.onResume()
    // This runs on every resume, including the first one.
    viewModel.updateData()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    observeViewEffect()
  }
}
