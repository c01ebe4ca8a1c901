// Adapter: Hilt's FragmentGetContextFix under its shortened name w7.a_2; hands on to the real class.
package w7;

import android.content.Context;

import dagger.hilt.android.flags.FragmentGetContextFix;

public final class a_2 {
    private a_2() {
    }

    /** isFragmentGetContextFixDisabled */
    public static boolean a(Context context) {
        return FragmentGetContextFix.isFragmentGetContextFixDisabled(context);
    }
}
