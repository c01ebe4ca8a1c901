/*
 * Builds ViewModelProvider factories for activities and fragments that route view model creation
 * through Hilt. Each static method looks up an entry point on the owner's component and takes its
 * injected ViewModelFactoryBuilder. That builder wraps the owner's default factory in a
 * HiltViewModelFactory together with the view model key map and the component builder.
 */
package app.hilt.viewmodel;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import java.util.Map;

import javax.inject.Inject;

public final class HiltViewModelFactories {

    /**
     * Creates a {@link ViewModelProvider.Factory} for the given {@link ComponentActivity} that
     * wraps {@code delegateFactory}.
     *
     * @param delegateFactory the default delegate factory
     * @return the wrapping {@link ViewModelProvider.Factory}
     */
    public static ViewModelProvider.Factory createActivityFactory(
            ComponentActivity activity,
            ViewModelProvider.Factory delegateFactory) {
        // EntryPoints.get needs the activity to hold a generated component that implements
        // ActivityFactoryEntryPoint.
        ActivityFactoryEntryPoint entryPoint =
                EntryPoints.get(activity, ActivityFactoryEntryPoint.class);
        return entryPoint.getFactoryBuilder().createActivityFactory(activity, delegateFactory);
    }

    /**
     * Creates a {@link ViewModelProvider.Factory} for the given {@link Fragment} that wraps
     * {@code delegateFactory}.
     *
     * @param delegateFactory the default delegate factory
     * @return the wrapping {@link ViewModelProvider.Factory}
     */
    public static ViewModelProvider.Factory createFragmentFactory(
            Fragment fragment,
            ViewModelProvider.Factory delegateFactory) {
        // The fragment base classes call this from getDefaultViewModelProviderFactory, passing
        // their superclass factory as the delegate; the fragment's component must implement
        // FragmentFactoryEntryPoint.
        FragmentFactoryEntryPoint entryPoint =
                EntryPoints.get(fragment, FragmentFactoryEntryPoint.class);
        return entryPoint.getFactoryBuilder().createFragmentFactory(fragment, delegateFactory);
    }

    /**
     * Supplies the factory builder for activities.
     */
    public static interface  ActivityFactoryEntryPoint {
      public ViewModelFactoryBuilder getFactoryBuilder();
    }

    /**
     * Supplies the factory builder for fragments.
     */
     public static interface FragmentFactoryEntryPoint {
      public ViewModelFactoryBuilder getFactoryBuilder();

    }

    /**
     * Holds the injected key map and component builder, set once in the constructor and shared by
     * every factory it wraps.
     */
    public  static final class ViewModelFactoryBuilder {
        private final ViewModelComponentBuilder delegateProvider;
        private final Map<Class<?>, Boolean> viewModelKeys;

       @Inject
        ViewModelFactoryBuilder(
              Map<Class<?>, Boolean> viewModelKeys,
              ViewModelComponentBuilder delegateProvider) {
            this.viewModelKeys = viewModelKeys;
            this.delegateProvider = delegateProvider;
        }

        /**
         * A null delegate is rejected by checkNotNull before anything is built; otherwise each
         * call returns a new HiltViewModelFactory.
         */
        private ViewModelProvider.Factory wrapFactory(ViewModelProvider.Factory delegateFactory) {
            return new HiltViewModelFactory(
                    viewModelKeys,
                    dagger.hilt.internal.Preconditions.checkNotNull(delegateFactory),
                    delegateProvider);
        }

        /**
         * The activity and fragment paths both end in wrapFactory, with the same keys and
         * component builder.
         */
        ViewModelProvider.Factory createActivityFactory(
                ComponentActivity activity,
                ViewModelProvider.Factory delegateFactory) {
            return wrapFactory(delegateFactory);
        }

        ViewModelProvider.Factory createFragmentFactory(
                Fragment fragment,
                ViewModelProvider.Factory delegateFactory) {
            return wrapFactory(delegateFactory);
        }
    }
}
