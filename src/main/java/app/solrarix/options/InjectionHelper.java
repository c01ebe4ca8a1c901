/*
 * Static setter that assigns the given PreferenceStore2 to the fragment's keyValueStorage field.
 */
package app.solrarix.options;

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;

public final class InjectionHelper
{
    public static void setHelper(HallPlanOptionsFragment paramHallPlanOptionsFragment, PreferenceStore2 paramPreferenceStore)
    {
        paramHallPlanOptionsFragment.keyValueStorage = paramPreferenceStore;
    }
}
