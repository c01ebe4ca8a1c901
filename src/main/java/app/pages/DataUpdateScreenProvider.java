package app.pages;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class DataUpdateScreenProvider extends BaseFragment3<DataUpdateScreenProvider, DataUpdateScreen> {
    /**
     * Nothing in this class changes the value, so every screen from create() gets runUpdate set to
     * true.
     */
    private boolean runUpdateByDefault = true;

    @Inject
    DataUpdateScreenProvider(Provider<DataUpdateScreen> screenProvider) {
        super(screenProvider);
    }

    @NotNull
    @Override
    public DataUpdateScreen create() {
        // The flag is applied after super.create(), so it overrides the screen's own default of
        // false.
        DataUpdateScreen item = super.create();
        item.setRunUpdate(runUpdateByDefault);
        return item;
    }
}
