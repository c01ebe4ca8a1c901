package sectionblocks

import app.garrorel.BaseItem
import app.garrorel.Margins
import app.res.ColorValueIds
import app.sections2.ButtonSection
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

/**
 * ButtonBlock - Einzelner klickbarer Button Block
 *
 * Erzeugt einen Button mit konfigurierbarem Text, Farben, Icon und Action-Type.
 * Unterstützt verschiedene Button-Styles (Simple/Card).
 */
data class ButtonBlock(
    private val buttonText: String,
    private val textColor: Int? = null,
    private val backgroundColor: Int? = null,
    private val iconResId: Int? = null,
    private val actionType: String? = null,
    private val actionParam: String? = null,
    private val customAction: (() -> Unit)? = null,
    private val buttonStyle: ButtonStyle = ButtonStyle.CARD,
    private val margins: app.garrorel.Margins? = null
) : SectionBlock.GenericSectionBlock<ButtonBlock.ButtonData>() {

    /**
     * Strukturierte Datenklasse für ButtonBlock
     * Enthält die Tracking-Parameter
     */
    data class ButtonData(
        val trackingParams: TrackingParams
    ) : BlockData

    /**
     * Button-Style Definition
     */
    enum class ButtonStyle {
        SIMPLE,    // Transparenter Hintergrund
        CARD       // Card-Hintergrundfarbe
    }

    /**
     * Override für asynchrone Button-Erstellung
     */
    override suspend fun doCreateSections(data: ButtonData): List<BaseItem> {
        // Farben bestimmen - übergebene Werte oder Defaults
        val finalTextColor = textColor ?: AppUtils.resColor(ColorValueIds.buttonTextColor)

        // Hintergrundfarbe basierend auf Style bestimmen
        val finalBackgroundColor = backgroundColor ?: when (buttonStyle) {
            // An explicit backgroundColor always wins. The style only decides the fallback, so
            // SIMPLE with a given color is not transparent.
            ButtonStyle.SIMPLE -> android.graphics.Color.TRANSPARENT
            ButtonStyle.CARD -> AppUtils.resColor(ColorValueIds.cardBackground)
        }

        // Fallback colors are looked up on every build, not when the block is constructed, so they
        // follow the current theme resources.
        val button = ButtonSection(
            buttonText = buttonText,
            textColor = finalTextColor,
            backgroundColor = finalBackgroundColor,
            iconResId = iconResId,
            actionType = actionType,
            actionParam = actionParam,
            customAction = customAction,
            buttonStyle = buttonStyle,
            trackingParams = data.trackingParams
        )

        // Margins are passed through even when null.
        button.setMargins(margins)
        // This block always yields exactly one item.
        return listOf(button)
    }
}
