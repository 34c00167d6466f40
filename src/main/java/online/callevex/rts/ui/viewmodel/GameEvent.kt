/*
 * Describes the player actions a game screen can emit as a sealed set of event types, so a when
 * over GameEvent can be exhaustive without an else branch.
 */
package online.callevex.rts.ui.viewmodel

import online.callevex.rts.data.dto.game.BuyUpgradeParams
import online.callevex.rts.data.dto.game.ChangeTargetParams
import online.callevex.rts.data.dto.game.SpeedUpParams
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.Structure
import online.callevex.rts.data.dto.game.values.UnitType

sealed interface GameEvent {
    /**
     * Carries both the target id and its coordinates.
     */
    data class GainRes(val targetId: Long, val coordinates: Coordinates) : GameEvent
    data class BuyStructure(val structure: Structure, val coordinates: Coordinates) : GameEvent
    /**
     * Needs a barracks id in addition to the unit type and coordinates.
     */
    data class BuyUnit(val unitType: UnitType, val coordinates: Coordinates, val barracksId: Long) : GameEvent
    /**
     * This event and the two after it wrap ready-made parameter objects instead of separate
     * fields.
     */
    data class ChangeTarget(val params: ChangeTargetParams) : GameEvent
    data class BuyUpgrade(val params: BuyUpgradeParams) : GameEvent
    data class SpeedUp(val params: SpeedUpParams) : GameEvent
}
