/*
 * Tile.state holds one of two values, Idle or Battle.
 */
package online.callevex.rts.data.dto.game.map

enum class TileState {
    Idle,
    Battle,
}
