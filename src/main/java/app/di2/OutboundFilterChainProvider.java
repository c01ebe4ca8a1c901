/*
 * Lets BrandedOrCoreModule choose between the optional OutboundFilterChain2 and the fallback
 * instance; a null choice throws a NullPointerException instead of being injected.
 */
package app.di2;

import app.notifications3.OutboundFilterChain2;

import java.util.Optional;

public final class OutboundFilterChainProvider implements e8.e {
  public static OutboundFilterChain2 provide(Optional<OutboundFilterChain2> optional,
      OutboundFilterChain2 fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(BrandedOrCoreModule.BrandedOrCoreProvider.provideBrandedOrCore(optional, fallback));
  }
}
