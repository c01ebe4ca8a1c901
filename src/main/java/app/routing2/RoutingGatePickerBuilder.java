/*
 * Builder for RoutingGatePicker page items. Setters collect a gate type and a topic date into an
 * extras Bundle and record a position, and build() applies these to the item taken from the
 * provider.
 */
package app.routing2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

import app.pages.PageItemBuilder;

public class RoutingGatePickerBuilder extends PageItemBuilder<RoutingGatePickerBuilder, RoutingGatePicker> {
    private int position;
    /**
     * One Bundle per builder, filled under the keys gateType and topicDate; an unset key is simply
     * absent.
     */
    private Bundle extras = new Bundle();

    @Inject
    RoutingGatePickerBuilder(Provider<RoutingGatePicker> pageItemProvider) {
        super(pageItemProvider);
    }

    @NonNull
    @Override
    public RoutingGatePicker build() {
        final RoutingGatePicker pageItem = super.build();
        pageItem.setExtras(extras);
        // The position becomes the request code, and it is 0 if setPosition was never called.
        pageItem.setRequestCode(position);
        return pageItem;
    }

    public RoutingGatePickerBuilder setGateType(RoutingGatePicker.GateType gateType) {
        extras.putSerializable("gateType", gateType);
        return this;
    }

    public RoutingGatePickerBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public RoutingGatePickerBuilder setTopicDate(Date dateFilter) {
        extras.putSerializable("topicDate", dateFilter);
        return this;
    }
}
