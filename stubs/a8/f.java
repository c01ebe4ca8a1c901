// Adapter: Hilt's FragmentComponentManager under its shortened name a8.f; hands on to the real class.
package a8;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class f extends FragmentComponentManager {
    public f(Fragment fragment) {
        super(fragment);
    }

    /** createContextWrapper(Context, Fragment) */
    public static ContextWrapper b(Context base, Fragment fragment) {
        return FragmentComponentManager.createContextWrapper(base, fragment);
    }

    /** createContextWrapper(LayoutInflater, Fragment) */
    public static ContextWrapper c(LayoutInflater inflater, Fragment fragment) {
        return FragmentComponentManager.createContextWrapper(inflater, fragment);
    }

    /** findActivity */
    public static Context d(Context context) {
        return FragmentComponentManager.findActivity(context);
    }
}
