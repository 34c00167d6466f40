// Stand-in for the game server (not part of the app): the small map a started game gets, the 7
// hexes around (0,0), laid out so that each of the app's jobs can be reached.
package online.callevex.rts.stub

import online.callevex.rts.data.dto.game.map.Army
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.GameUnit
import online.callevex.rts.data.dto.game.map.HP
import online.callevex.rts.data.dto.game.map.Structure
import online.callevex.rts.data.dto.game.map.Tile
import online.callevex.rts.data.dto.game.map.TileState
import online.callevex.rts.data.dto.game.map.UnitToBuild
import online.callevex.rts.data.dto.game.values.Action
import online.callevex.rts.data.dto.game.values.ArmyMovement
import online.callevex.rts.data.dto.game.values.Gain
import online.callevex.rts.data.dto.game.values.Hire
import online.callevex.rts.data.dto.game.values.Resource
import online.callevex.rts.data.dto.game.values.Resource.Gold
import online.callevex.rts.data.dto.game.values.Resource.Wheat
import online.callevex.rts.data.dto.game.values.StructureType
import online.callevex.rts.data.dto.game.values.TimeProgress
import online.callevex.rts.data.dto.game.values.UnitType
import online.callevex.rts.data.dto.game.values.WeaponUpgrade

internal object StartingMap {
    /** The enemy's owner id when nobody has joined the leader. */
    const val ENEMY = "enemy"
    val LEADER_CASTLE = Coordinates(0, 0)
    val ENEMY_CASTLE = Coordinates(-1, 0)
    val RESOURCES = mapOf(Wheat to 10, Gold to 20)

    fun tiles(leader: String, enemy: String): Map<Coordinates, Tile> {
        val castle = tile(
            structures = listOf(
                structure(
                    StructureType.Castle, 1,
                    actions = listOf(
                        Gain(emptyMap(), 0, mapOf(Gold to 5)),
                        WeaponUpgrade(mapOf(Gold to 10), 10, level = 1, extraDamage = 1),
                    ),
                ),
                structure(StructureType.Farm, 2, buildTime = TimeProgress(5, 30)),
                structure(
                    StructureType.Barracks, 3,
                    actions = listOf(Hire(mapOf(Gold to 3), 5, UnitType.Soldier)),
                    workTime = TimeProgress(3, 10),
                    queue = listOf(UnitToBuild(UnitType.Soldier, 5)),
                ),
            ),
            owner = leader,
            availableStructures = listOf(structure(StructureType.Watchtower, 5, cost = mapOf(Gold to 20))),
            structureLimit = 4,
            armies = listOf(Army(leader, listOf(unit(UnitType.Soldier, 101, 2), unit(UnitType.Archer, 102, 3)), 0)),
        )
        val battle = tile(
            owner = leader,
            state = TileState.Battle,
            armies = listOf(
                Army(leader, listOf(unit(UnitType.Soldier, 103, 2)), targetId = 201),
                Army(enemy, listOf(unit(UnitType.Rider, 201, 4)), targetId = 103),
            ),
        )
        val enemyCastle = tile(owner = enemy, structures = listOf(structure(StructureType.Castle, 11)))
        return mapOf(
            Coordinates(0, 0) to castle,
            Coordinates(1, 0) to tile(),
            Coordinates(1, -1) to tile(),
            Coordinates(0, -1) to tile(),
            ENEMY_CASTLE to enemyCastle,
            Coordinates(-1, 1) to tile(),
            Coordinates(0, 1) to battle,
        )
    }

    fun movements(leader: String): List<ArmyMovement> = listOf(
        ArmyMovement(
            from = Coordinates(0, 0),
            to = Coordinates(1, -1),
            army = Army(leader, listOf(unit(UnitType.Rider, 104, 4)), 0),
            moveTime = TimeProgress(2, 8),
        )
    )

    private fun unit(type: UnitType, id: Long, strength: Int) = GameUnit(type, HP(type.maxHp, type.maxHp), id, strength)

    private fun structure(
        type: StructureType,
        id: Long,
        actions: List<Action> = emptyList(),
        cost: Map<Resource, Int> = emptyMap(),
        queue: List<UnitToBuild> = emptyList(),
        buildTime: TimeProgress? = null,
        workTime: TimeProgress? = null,
    ) = Structure(type, HP(50, 50), id, emptyMap(), actions, emptyList(), cost, queue, buildTime, workTime)

    private fun tile(
        owner: String? = null,
        state: TileState = TileState.Idle,
        structures: List<Structure> = emptyList(),
        armies: List<Army> = emptyList(),
        structureLimit: Int = 4,
        availableStructures: List<Structure> = emptyList(),
    ) = Tile(structures, owner, availableStructures, structureLimit, armies, state, HP(100, 100), emptyList())
}
