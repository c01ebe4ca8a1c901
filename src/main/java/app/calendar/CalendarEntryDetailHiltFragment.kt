package app.calendar

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModelProvider
import app.pages.PageItem
import calendar.CalendarFragmentInjector
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.Preconditions
import dagger.hilt.internal.UnsafeCasts
import evlalor.AbstractSectionsFragment
import fendenex.SectionsViewModel

/**
 * Hilt base of CalendarEntryDetailFragment: wraps the fragment's context, builds its component
 * manager and injects the fragment once, through CalendarFragmentInjector, on either attach path.
 * The page's sections come from the view model and the layout that the fragment names.
 */
abstract class CalendarEntryDetailHiltFragment : AbstractSectionsFragment(), GeneratedComponentManagerHolder {

    private var contextWrapper: ContextWrapper? = null

    private var baseContextAvailable = false

    @Volatile
    private var componentManagerCache: FragmentComponentManager? = null

    private val componentLock = Any()

    private var injected = false

    /** The fragment's layout; it holds the section list the base fills. */
    abstract val layoutId: Int

    /** The view model whose sections the page shows. */
    abstract val viewModel: SectionsViewModel

    override val layoutResId: Int
        get() = layoutId

    override fun getSectionsViewModel(): SectionsViewModel = viewModel

    /** The page item registered for this fragment, or null when none is (any longer). */
    val page: PageItem?
        get() = findPresenter()

    /** Leaves the screen, as a page does when it has nothing left to show. */
    protected fun closeScreen() = closeFragment()

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContextWrapper()
        inject()
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    @MainThread
    @CallSuper
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = contextWrapper
        // A second attach must come from the same activity the wrapper was built for.
        Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        ensureContextWrapper()
        inject()
    }

    private fun ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            baseContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun componentManager(): FragmentComponentManager {
        // The second check under the lock stops two threads from each creating one.
        componentManagerCache?.let { return it }
        synchronized(componentLock) {
            return componentManagerCache ?: FragmentComponentManager(this).also { componentManagerCache = it }
        }
    }

    /** Called on each attach. The flag keeps injection to the first call. */
    protected open fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as CalendarFragmentInjector)
                .injectCalendarEntryDetailFragment(UnsafeCasts.unsafeCast<CalendarEntryDetailFragment>(this))
        }
    }

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    override fun getContext(): Context? {
        // Null once detached, unless the recorded flag lets the wrapper outlive the base context.
        if (super.getContext() == null && !baseContextAvailable) {
            return null
        }
        ensureContextWrapper()
        return contextWrapper
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated here get a context tied to this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }
}
