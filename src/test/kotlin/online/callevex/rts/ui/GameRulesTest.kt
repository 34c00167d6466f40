/*
 * Tests two pieces of logic without an app or a server. FlatEnvelopeSerializer writes an Envelope
 * as one JSON object, with userUUID beside the payload fields, and reads it back.
 * UnitsTabViewModel keeps a unit selection, driven through onEvent and read from uiState. Main is
 * replaced by an unconfined test dispatcher, so coroutines the view model starts on Main run
 * eagerly and the state can be asserted straight after each event.
 */
package online.callevex.rts.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.serialization.json.Json
import online.callevex.rts.data.dto.game.MoveArmyParams
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.GameUnit
import online.callevex.rts.data.dto.game.map.HP
import online.callevex.rts.data.dto.game.values.UnitType
import online.callevex.rts.data.dto.request.Envelope
import online.callevex.rts.data.dto.request.FlatEnvelopeSerializer
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.data.network.WSConnectionManager
import online.callevex.rts.data.usecases.SendCommandUseCase
import online.callevex.rts.ui.viewmodel.UnitMenuEvent
import online.callevex.rts.ui.viewmodel.UnitMenuUiState
import online.callevex.rts.ui.viewmodel.UnitsTabViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class GameRulesTest {
    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun theEnvelopeFlattensTheUserBesideThePayloadAndSplitsThemBack() {
        val json = JsonConfig.instance
        val serializer = FlatEnvelopeSerializer(MoveArmyParams.serializer())
        val envelope = Envelope("u1", MoveArmyParams(Coordinates(0, 0), Coordinates(1, 0), setOf(7L)))
        // The user u1 and a move of unit 7 from (0,0) to (1,0) become one object with four keys,
        // as flat shows.
        val text = json.encodeToString(serializer, envelope)
        val flat = """{"userUUID":"u1","tileCoordinate":{"q":0,"r":0},"dest":{"q":1,"r":0},"unitIds":[7]}"""
        assertEquals(Json.parseToJsonElement(flat), Json.parseToJsonElement(text))
        // Decoding the encoded text yields an Envelope equal to the original.
        assertEquals(envelope, json.decodeFromString(serializer, text))
        // Without userUUID, decoding throws IllegalStateException, so the user field is required.
        assertThrows(IllegalStateException::class.java) {
            json.decodeFromString(serializer, flat.replace(""""userUUID":"u1",""", ""))
        }
    }

    @Test
    fun theUnitsTabSelectsAllOnEntryTogglesKnownUnitsAndClears() {
        // The manager is created but never connected; only the selection is under test.
        val model = UnitsTabViewModel(SendCommandUseCase(WSConnectionManager()))
        val (soldier, archer, rider) = listOf(UnitType.Soldier, UnitType.Archer, UnitType.Rider)
            .mapIndexed { id, type -> GameUnit(type, HP(1, 1), id.toLong(), 1) }
        val selected = { model.uiState.value.selectedUnits }
        // UpdateUnits sets the units and selects every one of them.
        model.onEvent(UnitMenuEvent.UpdateUnits(listOf(soldier, archer)))
        assertEquals(setOf(soldier, archer), selected())
        model.onEvent(UnitMenuEvent.ToggleUnitSelection(soldier.id))
        // Id 99 matches no unit, so this toggle changes nothing. Only the soldier ends up
        // deselected.
        model.onEvent(UnitMenuEvent.ToggleUnitSelection(99))
        assertEquals(setOf(archer), selected())
        model.onEvent(UnitMenuEvent.ToggleUnitSelection(soldier.id))
        assertEquals(setOf(soldier, archer), selected())

        // units built later join the tab unselected; the selection stays
        model.onEvent(UnitMenuEvent.NewUnitsBuilt(listOf(soldier, archer, rider)))
        assertEquals(setOf(soldier, archer, rider) to setOf(soldier, archer), model.uiState.value.units to selected())
        // a selected unit whose data changed is still deselected by its id
        model.onEvent(UnitMenuEvent.NewUnitsBuilt(listOf(soldier.copy(hp = HP(0, 1)), archer, rider)))
        // The selection still holds the soldier with HP(1, 1), while the units now hold HP(0, 1).
        // The toggle removes it anyway.
        model.onEvent(UnitMenuEvent.ToggleUnitSelection(soldier.id))
        assertEquals(setOf(archer), selected())
        model.onEvent(UnitMenuEvent.ClearSelection)
        // ClearSelection resets the whole state to its defaults, units included, not just the
        // selection.
        assertEquals(UnitMenuUiState(), model.uiState.value)
    }
}
