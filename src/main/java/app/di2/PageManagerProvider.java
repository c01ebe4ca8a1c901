/*
 * Lets BrandedProviderModule choose between the optional PageManager2 and the fallback; a null
 * choice throws a NullPointerException.
 */
package app.di2;

import app.pages.PageManager2;

import java.util.Optional;

public final class PageManagerProvider implements e8.e {
  public static PageManager2 provide(Optional<PageManager2> optional, PageManager2 fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(BrandedProviderModule.BrandedProviderFactory.provideBrandedProvider(optional, fallback));
  }
}
