package res;

import app.di.AppComponent;
import app.res.AppHolder;

/** The app's service component, as app.res.R2 gives it. */
public final class R2 {
    private R2() {}

    public static AppComponent get() {
        return AppHolder.getService();
    }

    public static AppComponent getService() {
        return AppHolder.getService();
    }
}
