package app.component;

import android.content.Context;

import e8.d;
import e8.e;

public final class ComponentModule implements e {
    /**
     * Creates the component from context through parentComponent, then passes it through d.c.
     */
    public static com.google.android.play.core.appupdate.AppUpdateManager provideComponent(ComponentFactory parentComponent, Context context) {
        return d.c(parentComponent.create(context));
    }
}
