/*
 * Injectable page item that starts the gate picker activity. RoutingGatePickerBuilder stores a
 * GateType value under the gateType extra.
 */
package app.routing2;

import de.elmenex.messeapp.core.legacy.activities.RoutingGatePickerActivity_;

import javax.inject.Inject;

import app.pageitems.ActivityPageItem;

public class RoutingGatePicker extends ActivityPageItem {
    /**
     * Every instance targets RoutingGatePickerActivity_ as the activity it starts.
     */
    @Inject
    RoutingGatePicker() {
        setActivityClass2(RoutingGatePickerActivity_.class);
    }

    /**
     * Serialized into the extras Bundle by RoutingGatePickerBuilder.setGateType.
     */
    public enum GateType {
        ENTRANCE,
        EXIT
    }
}
