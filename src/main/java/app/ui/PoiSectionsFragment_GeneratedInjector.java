package app.ui;

/**
 * Member injection for PoiSectionsFragment, which HiltFragment asks the fragment component for.
 */
public interface PoiSectionsFragment_GeneratedInjector {
    void inject(PoiSectionsFragment poiSectionsFragment);
}
