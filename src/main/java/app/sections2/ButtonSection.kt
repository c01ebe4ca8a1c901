/*
 * Renders one Compose button section. The constructor folds text, colors, icon and style into a
 * ButtonSectionParams whose click handler is fixed at construction, and Content hands those params
 * to buttonSectionContent.
 */
package app.sections2

import androidx.compose.runtime.Composable
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import sectionblocks.ButtonBlock

class ButtonSection(
    id: String? = null,
    buttonText: String,
    textColor: Int,
    backgroundColor: Int,
    iconResId: Int?,
    private val actionType: String?,
    private val actionParam: String?,
    private val customAction: (() -> Unit)?,
    buttonStyle: ButtonBlock.ButtonStyle,
    private val trackingParams: TrackingParams,
) : ComposeSection(id) {

    private val button = ButtonSectionParams(
        iconResId = iconResId,
        backgroundColor = backgroundColor,
        textColor = textColor,
        buttonStyle = buttonStyle,
        buttonText = buttonText,
        onClick = {
            if (customAction != null) {
                // A supplied customAction replaces the default path entirely, so no tracking key
                // is built and actionType is ignored.
                customAction.invoke()
            } else {
                // The key combines trackingParams with the sectionButton suffix and is passed with
                // actionType and actionParam to the action handler; when actionType is null,
                // nothing is dispatched.
                val key = AnalyticsTracker.buildEventKey(trackingParams,  "sectionButton")
                if (actionType != null) {
                    AppHolder.service.actionHandler.createActionKindParam(key, actionType,
                        actionParam)
                }
            }
        }
    )

    override fun hasContent(): Boolean = true  // Always render

    override fun isCardMode(): Boolean {
        return expanded
    }

    @Composable
    override fun Content() {
        buttonSectionContent(button)
    }

    private var expanded = false
  }
