/*
 * Creates RoutingGatePage through the provider-based base builder, then copies the chosen gate
 * type and date onto it. The gate type is ENTRANCE unless withGateType is called. Each with method
 * returns the builder itself, so calls chain.
 */
package app.routing2

import app.pages.PageItemBuilder
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

class RoutingGatePageBuilder @Inject constructor(pageItemProvider: Provider<RoutingGatePage>) :
        PageItemBuilder<RoutingGatePageBuilder, RoutingGatePage>(pageItemProvider) {

    private var gateType = RoutingGatePicker.GateType.ENTRANCE

    private lateinit var date: Date

    /**
     * withDate must be called before build, otherwise reading the lateinit date throws.
     */
    override fun build(): RoutingGatePage {
        return super.build().apply {
            setGateType(this@RoutingGatePageBuilder.gateType)
            setDate(this@RoutingGatePageBuilder.date)
        }
    }

    fun withGateType(gateType: RoutingGatePicker.GateType) = apply {
        this.gateType = gateType
    }

    fun withDate(date: Date) = apply {
        this.date = date
    }
}
