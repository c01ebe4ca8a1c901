package app.ui;

import app.viewmodel2.ChannelPageSectionsViewModel;

public final class HiltFieldInjector {
  /** Injects the dependency {@link ChannelPageSectionsViewModel.AssistedFactory} to {@code ChannelPageFragment}. */
  public static void injectField(ChannelPageFragment instance, ChannelPageSectionsViewModel.AssistedFactory sectionsViewModelFactory) {
    // Writes the field directly, so sectionsViewModelFactory cannot be private.
    instance.sectionsViewModelFactory = sectionsViewModelFactory;
  }
}
