/*
 * Supplies TimeProvider's String-producing Function0 from timeTextSupplier and rejects a null
 * function.
 */
package app.di2;

public final class StringSupplierProvider implements e8.e {
  public static kotlin.jvm.functions.Function0<String> provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(TimeProvider.INSTANCE.timeTextSupplier());
  }
}
