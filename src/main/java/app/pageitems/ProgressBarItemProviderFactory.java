package app.pageitems;

import javax.inject.Provider;

/**
 * Dagger's factory for the progress page and its builder, whose constructors only this package
 * may call.
 */
public final class ProgressBarItemProviderFactory implements e8.e {
  public static ProgressBarPageItem newPageItem() {
    return new ProgressBarPageItem();
  }

  public static ProgressBarItemProvider newInstance(Provider<ProgressBarPageItem> provider) {
    return new ProgressBarItemProvider(provider);
  }
}
