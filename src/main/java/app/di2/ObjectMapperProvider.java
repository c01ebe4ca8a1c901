/*
 * Supplies SerializationModule's Jackson ObjectMapper and throws a NullPointerException if that
 * module returns null.
 */
package app.di2;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class ObjectMapperProvider implements e8.e {
  public static ObjectMapper provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(SerializationModule.INSTANCE.objectMapper());
  }
}
