package app.di2;

import conversion2.ConversionUseCase;

import java.util.Optional;

public final class ConversionUseCaseProvider implements e8.e {
  /**
   * ConversionUseCaseModule decides whether the optional use case or the fallback is returned.
   */
  public static ConversionUseCase provide(Optional<ConversionUseCase> optional,
      ConversionUseCase fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ConversionUseCaseModule.Companion.provideConversionUseCase(optional, fallback));
  }
}
