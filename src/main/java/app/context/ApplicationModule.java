/*
 * Static Dagger provider that gets the Application from a ContextHolder and rejects a null result.
 */
package app.context;

import android.app.Application;

import dagger.internal.Preconditions;
import e8.e;

public final class ApplicationModule implements e {
   public static Application provideApplication(ContextHolder holder) {
      Application application = holder.getApplication();
      return Preconditions.checkNotNullFromProvides(application);
   }
}
