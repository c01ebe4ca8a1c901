package app.di2;

import app.notifications3.FenviVioChain2;

import java.util.Optional;

public final class FenviVioChainProvider implements e8.e {
  /**
   * BrandedOrCoreModule chooses between the optional filter chain and the fallback.
   */
  public static FenviVioChain2 provide(Optional<FenviVioChain2> optional,
      FenviVioChain2 fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(BrandedOrCoreModule.BrandedOrCoreProvider.provideBrandedOrCore(optional, fallback));
  }
}
