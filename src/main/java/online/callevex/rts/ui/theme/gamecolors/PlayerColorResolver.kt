package online.callevex.rts.ui.theme.gamecolors

import androidx.compose.ui.graphics.Color

/**
 * Resuelve el color de cada jugador de forma coherente en toda la app.
 *
 * Regla inmutable: el jugador local SIEMPRE tiene el mismo color.
 *
 * **Pureza:** sólo usa los argumentos del ctor, garantizando testeabilidad
 * sin dependencias externas.
 *
 * @param localPlayerId Owner fijo del jugador local.
 * @param colors Paleta base.
 * @param overrides Overrides por owner definidos por el jugador. Si el owner
 *   está acá gana sobre la asignación por índice.
 * @param opponentOrder Orden estable de oponentes, define el slot
 *   `enemies[index]` de cada enemigo.
 */
class PlayerColorResolver(
    private val localPlayerId: String,
    private val colors: GameColors,
    private val overrides: Map<String, Color> = emptyMap(),
    private val opponentOrder: List<String> = emptyList(),
) {
    /**
     * Color del owner. `ownerId` nulo o vacío → neutro.
     * Override del jugador si existe; si no, `ownerId == localPlayerId` →
     * `colors.local`; otro → slot estable `enemies[index]`.
     */
    fun colorFor(ownerId: String?): Color {
        // Unowned entities, where the owner is null or empty, are colored neutral before any
        // lookup.
        if (ownerId.isNullOrEmpty()) return colors.neutral
        // A player override applies even to the local player, so it takes priority over the fixed
        // local color.
        overrides[ownerId]?.let { return it }
        if (ownerId == localPlayerId) return colors.local
        // An owner listed in opponentOrder gets its list position. Any other owner gets a
        // hash-based slot, which stays stable for the same string.
        val idx = indexOfOpponent(ownerId)
        return colors.enemyAt(idx)
    }

    /** Colores por servicio derivados de la paleta. */
    fun colorFor(purpose: ServiceColor): Color = when (purpose) {
        ServiceColor.Selection -> colors.selection
        ServiceColor.Neutral   -> colors.neutral
        ServiceColor.Danger    -> colors.danger
        ServiceColor.Success   -> colors.success
    }

    /**
     * Índice estable del owner dentro de [opponentOrder]. Fallback al hash
     * (no negativo) si no está.
     */
    private fun indexOfOpponent(ownerId: String): Int {
        val fromOrder = opponentOrder.indexOf(ownerId)
        if (fromOrder >= 0) return fromOrder
        // Fallback: owner fuera del orden conocido → hash estable.
        val h = ownerId.hashCode().let { if (it == Int.MIN_VALUE) 0 else Math.abs(it) }
        return h
    }
}
