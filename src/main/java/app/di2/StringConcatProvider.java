/*
 * Passes both strings in order to ApiModule.seriesOfTopicsUserPoolUrl and rejects a null result.
 */
package app.di2;

public final class StringConcatProvider implements e8.e {
  public static String provide(String first, String second) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.seriesOfTopicsUserPoolUrl(first, second));
  }
}
