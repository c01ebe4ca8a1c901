/*
 * Lets TextSupplierModule choose between the optional TextSupplier and the fallback; a null choice
 * throws a NullPointerException.
 */
package app.di2;

import app.meeting.flow.TextSupplier;

import java.util.Optional;

public final class TextSupplierProvider implements e8.e {
  public static TextSupplier provide(Optional<TextSupplier> optional, TextSupplier fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(TextSupplierModule.Companion.provideTextSupplier(optional, fallback));
  }
}
