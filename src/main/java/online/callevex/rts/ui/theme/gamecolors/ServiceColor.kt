package online.callevex.rts.ui.theme.gamecolors

/**
 * Propósito de un color de servicio. Sirve como discriminador para
 * [PlayerColorResolver.colorFor].
 */
enum class ServiceColor { Selection, Neutral, Danger, Success }
