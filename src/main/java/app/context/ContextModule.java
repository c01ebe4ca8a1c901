package app.context;

import android.content.Context;

import e8.d;
import e8.e;

public final class ContextModule implements e {
   /**
    * Static provider; hands back the holder's context after passing it through d.c.
    */
   public static Context provideContext(ContextHolder holder) {
      Context context = holder.getContext();
      return d.c(context);
   }
}
