/*
 * Exposes the GsonJsonDeserializer as a JsonDeserializer via ApiModule.serializer; a null result
 * throws a NullPointerException.
 */
package app.di2;

import app.json.GsonJsonDeserializer;
import app.json.JsonDeserializer;

public final class ExecutorProvider implements e8.e {
  public static JsonDeserializer provide(GsonJsonDeserializer deserializer) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.serializer(deserializer));
  }
}
