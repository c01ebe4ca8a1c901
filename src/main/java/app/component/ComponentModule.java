package app.component;

import android.content.Context;

import dagger.internal.Preconditions;
import e8.e;

public final class ComponentModule implements e {
    /**
     * Creates the component from context through parentComponent, then passes it through Preconditions.checkNotNullFromProvides.
     */
    public static com.google.android.play.core.appupdate.AppUpdateManager provideComponent(ComponentFactory parentComponent, Context context) {
        return Preconditions.checkNotNullFromProvides(parentComponent.create(context));
    }
}
