package app.context;

import android.content.Context;

import dagger.internal.Preconditions;
import e8.e;

public final class ContextModule implements e {
   /**
    * Static provider; hands back the holder's context after passing it through Preconditions.checkNotNullFromProvides.
    */
   public static Context provideContext(ContextHolder holder) {
      Context context = holder.getContext();
      return Preconditions.checkNotNullFromProvides(context);
   }
}
