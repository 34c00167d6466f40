package online.callevex.rts.ui.theme.gamecolors

import androidx.compose.ui.graphics.Color

/**
 * Interface para inyección testeable del PlayerColorResolver.
 *
 * Las pantallas Compose consultan el resolver via
 * [online.callevex.rts.ui.theme.gamecolors.colorForOwner] o
 * [online.callevex.rts.ui.theme.gamecolors.rememberColorProvider]
 * en lugar de hardcodear colores por jugador.
 */
interface ColorProvider {
    /**
     * A null or empty owner gets the neutral color, and a player override wins over the local and
     * enemy colors.
     */
    fun colorFor(ownerId: String?): Color
    fun colorFor(purpose: ServiceColor): Color
}
