/*
 * Wraps one Context: getContext returns it as given, and getApplication resolves the Application
 * from it through Hilt's Contexts helper.
 */
package app.context;

import android.app.Application;
import android.content.Context;

public final class ContextHolder {
   private final Context context;

   public ContextHolder(Context context) {
      this.context = context;
   }

   Application getApplication() {
      return dagger.hilt.android.internal.Contexts.getApplication(this.context);
   }

   Context getContext() {
      return this.context;
   }
}
