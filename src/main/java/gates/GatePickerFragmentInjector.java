package gates;

import app.routing3.GatePickerFragment;

/**
 * Member injection for GatePickerFragment, one of the fragment interfaces the generated component implements.
 */
public interface GatePickerFragmentInjector {
    void injectGatePickerFragment(GatePickerFragment gatePickerFragment);
}
