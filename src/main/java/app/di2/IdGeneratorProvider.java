/*
 * Supplies SerializationModule's IdGenerator and throws a NullPointerException if it is null.
 */
package app.di2;

public final class IdGeneratorProvider implements e8.e {
  public static IdGenerator provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(SerializationModule.INSTANCE.idGenerator());
  }
}
