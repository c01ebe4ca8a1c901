package app.di2;

import conversion2.ConversionUseCase;

import java.util.Optional;

public final class ConversionUseCaseProvider implements e8.e {
  /**
   * ConversionModule decides whether the optional use case or the fallback is returned.
   */
  public static ConversionUseCase provide(Optional<ConversionUseCase> optional,
      ConversionUseCase fallback) {
    return e8.d.c(ConversionModule.Companion.provide(optional, fallback));
  }
}
