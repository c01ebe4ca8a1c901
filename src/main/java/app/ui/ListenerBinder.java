/*
 * Writes the given PoiSectionsViewModel.AssistedFactory straight into a PoiSectionsFragment's
 * sectionsViewModelFactory field.
 */
package app.ui;

import app.viewmodel2.PoiSectionsViewModel;

public final class ListenerBinder {

    public static void setListener(PoiSectionsFragment poiSectionsFragment, PoiSectionsViewModel.AssistedFactory assisted)
    {
        poiSectionsFragment.sectionsViewModelFactory = assisted;
    }


}
