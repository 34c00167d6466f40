package online.callevex.rts.data.dto.game

import kotlinx.serialization.Serializable
import online.callevex.rts.data.dto.game.map.Coordinates

/**
 * What a speedUp command hurries: a hiring, a building or a battle.
 */
@Serializable
sealed interface SpeedUpParams : Payload {
    @Serializable
    data class UnitSpeedUpParams(val coordinates: Coordinates, val structureId: Long) : SpeedUpParams

    /**
     * This has the same fields as UnitSpeedUpParams. Encoded as SpeedUpParams, only the class
     * discriminator tells the two apart.
     */
    @Serializable
    data class StructureSpeedUpParams(val coordinates: Coordinates, val structureId: Long) : SpeedUpParams

    @Serializable
    data class BattleSpeedUpParams(val coordinates: Coordinates) : SpeedUpParams
}
