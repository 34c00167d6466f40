package online.callevex.rts.ui.theme.gamecolors

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

/**
 * Paleta de juego: color del jugador local, slots de enemigos y colores de servicio.
 */
data class GameColors(
    val local: Color,
    val enemies: List<Color>,
    val neutral: Color = Color(0xFF9E9E9E),
    val selection: Color = Color(0xFF00BCD4),
    val danger: Color = Color(0xFFD32F2F),
    val success: Color = Color(0xFF2E7D32),
) {
    /** Color del enemigo en el slot [index] (cíclico); neutro si no hay enemigos. */
    fun enemyAt(index: Int): Color {
        // Returning early keeps the modulo below from dividing by zero on an empty palette.
        if (enemies.isEmpty()) return neutral
        // The index is taken modulo the palette size, so slots wrap. With 6 enemies, index 7 uses
        // enemies[1]. A negative index would throw here, so callers pass zero or more.
        return enemies[index % enemies.size]
    }
}

/** CompositionLocal del `GameColors` activo. Debe proveerse con [GameTheme]. */
private val LocalGameColors = staticCompositionLocalOf<GameColors> {
    // This fails fast when a screen reads the palette outside GameTheme, instead of silently using
    // some default.
    error("GameColors not provided")
}

/** CompositionLocal del `PlayerColorResolver` activo. */
private val LocalPlayerColorResolver = staticCompositionLocalOf<PlayerColorResolver> {
    error("PlayerColorResolver not provided")
}

/** Acceso ergonómico al `GameColors` del tema actual. */
val MaterialTheme.gameColors: GameColors
    /**
     * Calling this outside a GameTheme subtree throws, because the local has no default.
     */
    @Composable get() = LocalGameColors.current

/** Acceso ergonómico al `PlayerColorResolver` del tema actual. */
val MaterialTheme.playerColors: PlayerColorResolver
    @Composable get() = LocalPlayerColorResolver.current

/**
 * Provee el sistema de paletas de juego a todo el subárbol Compose.
 *
 * @param localPlayerId Owner del jugador local (su color fijo).
 * @param colors Paleta base (por defecto [defaultGameColors]).
 * @param overrides Overrides por owner definidos por el jugador.
 * @param opponentOrder Orden estable de oponentes para asignar slots.
 */
@Composable
fun GameTheme(
    localPlayerId: String,
    colors: GameColors = defaultGameColors(),
    overrides: Map<String, Color> = emptyMap(),
    opponentOrder: List<String> = emptyList(),
    content: @Composable () -> Unit,
) {
    // The resolver is rebuilt only when one of these keys changes by equality. An inline map or
    // list with the same contents keeps the existing instance.
    val resolver = remember(localPlayerId, colors, overrides, opponentOrder) {
        PlayerColorResolver(
            localPlayerId = localPlayerId,
            colors = colors,
            overrides = overrides,
            opponentOrder = opponentOrder,
        )
    }
    // The palette and the resolver are provided together, so gameColors and playerColors read from
    // the same GameColors.
    CompositionLocalProvider(
        LocalGameColors provides colors,
        LocalPlayerColorResolver provides resolver,
    ) {
        // Static locals recompose the whole subtree when their value changes, so a new resolver
        // redraws every reader.
        content()
    }
}

/**
 * Paleta por defecto. [light] elige las variantes de neutro y selección
 * para tema claro u oscuro.
 */
fun defaultGameColors(light: Boolean = true): GameColors = GameColors(
    // Local player — rojo
    local = Color(0xFFD32F2F),
    // Enemigos — orden estable
    enemies = listOf(
        Color(0xFF1976D2), // azul
        Color(0xFF7B1FA2), // púrpura
        Color(0xFF388E3C), // verde
        Color(0xFFF57C00), // naranja
        Color(0xFF512DA8), // índigo
        Color(0xFF0097A7), // teal
    ),
    neutral   = if (light) Color(0xFF9E9E9E) else Color(0xFFBDBDBD),
    selection = if (light) Color(0xFF00BCD4) else Color(0xFF26C6DA),
    danger    = Color.Yellow,  // amarillo (igual en ambos)
    success   = Color(0xFF2E7D32),  // verde para éxito
)

/** Atajo composable para colorear por ownerId usando el tema activo. */
@Composable
fun colorForOwner(ownerId: String?): Color = MaterialTheme.playerColors.colorFor(ownerId)

/** [ColorProvider] respaldado por el resolver del tema activo. API para UI. */
@Composable
fun rememberColorProvider(): ColorProvider {
    val resolver = MaterialTheme.playerColors
    // Keying on the resolver keeps the provider stable between recompositions and replaces it when
    // the theme rebuilds the resolver.
    return remember(resolver) {
        object : ColorProvider {
            override fun colorFor(ownerId: String?): Color = resolver.colorFor(ownerId)
            override fun colorFor(purpose: ServiceColor): Color = resolver.colorFor(purpose)
        }
    }
}
