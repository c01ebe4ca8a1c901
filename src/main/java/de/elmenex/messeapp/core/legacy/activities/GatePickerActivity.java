/*
 * Hosts the gate picker. onCreate reads the gate type and topic date from the intent extras,
 * builds a TabbedFragment with both and adds it to gate_picker_container, and the screen title
 * follows the gate type.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.Date;

import app.routing3.TabbedFragment;
import gatepicker.TabbedFragment_;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.routing2.RoutingGatePicker;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_routing_gate_picker")
public class GatePickerActivity extends SearchBaseActivity {

    private RoutingGatePicker.GateType gateType;

    @ViewById(resName = "content_layout")
    ViewGroup contentLayout;

    /**
     * ENTRANCE gives the entrance title; any other value, including null before onCreate sets the
     * field, gives the exit title.
     */
    @Override
    protected int getTitleResId() {
        if (gateType == RoutingGatePicker.GateType.ENTRANCE) {
            return StringIds.gate_picker_title_entrance;
        } else {
            return StringIds.gate_picker_title_exit;
        }
    }

    @Override
    public boolean usesDrawer() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting intent must carry extras holding gateType and topicDate, because
        // getExtras() returns null when there are none.
        this.gateType = (RoutingGatePicker.GateType) getIntent().getExtras().getSerializable("gateType");
        Date topicDate = (Date) getIntent().getExtras().getSerializable("topicDate");

        TabbedFragment gatePickerTabs = TabbedFragment_.builder()
                .topicDate(topicDate)
                .gateType(this.gateType)
                .build();
        getSupportFragmentManager().beginTransaction().add(ResourceIdsPrimary.gate_picker_container, gatePickerTabs).commit();
    }
}
