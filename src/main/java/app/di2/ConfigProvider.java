/*
 * Supplies TimeProvider's MillisSupplier and throws a NullPointerException if TimeProvider returns
 * null.
 */
package app.di2;

public final class ConfigProvider implements e8.e {
  public static MillisSupplier provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(TimeProvider.INSTANCE.millisSupplier());
  }
}
