/*
 * Checks the hex map's rules without a screen: the camera transform between screen and world,
 * rounding a tap to the axial hex under it, map neighbours and zoom limits. It also checks how
 * GameMapViewModel moves between selecting a hex and choosing its target. The map is the centre
 * hex with its six neighbours plus (2, 0), which touches only (1, 0) among them, so the tests can
 * tell on-map neighbours from mere adjacency.
 */
package online.callevex.rts.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.DrawableType
import online.callevex.rts.data.dto.game.map.GameMap
import online.callevex.rts.data.dto.game.map.HP
import online.callevex.rts.data.dto.game.map.MapVector
import online.callevex.rts.data.dto.game.map.Tile
import online.callevex.rts.data.dto.game.map.TileState
import online.callevex.rts.ui.screen.game.core.CameraState
import online.callevex.rts.ui.screen.game.core.HexOrientation
import online.callevex.rts.ui.screen.game.core.HexProjection
import online.callevex.rts.ui.screen.game.core.axialToWorld
import online.callevex.rts.ui.screen.game.core.deg
import online.callevex.rts.ui.screen.game.core.screenToWorld
import online.callevex.rts.ui.screen.game.core.worldToAxialRounded
import online.callevex.rts.ui.screen.game.core.worldToScreen
import online.callevex.rts.ui.viewmodel.GameMapEvent
import online.callevex.rts.ui.viewmodel.GameMapInfo
import online.callevex.rts.ui.viewmodel.GameMapViewModel
import online.callevex.rts.ui.viewmodel.gamemap.CameraEvent
import online.callevex.rts.ui.viewmodel.gamemap.CameraManager
import online.callevex.rts.ui.viewmodel.gamemap.ImageLoader
import online.callevex.rts.ui.viewmodel.gamemap.RenderDeps
import online.callevex.rts.ui.viewmodel.interaction.InteractionEvent
import online.callevex.rts.ui.viewmodel.interaction.InteractionMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MapRulesTest {
    /**
     * One tile value is shared by every hex; only the coordinates matter here.
     */
    private val tile = Tile(emptyList(), null, emptyList(), 1, emptyList(), TileState.Idle, HP(1, 1), emptyList())
    /**
     * These are axial (q, r) pairs: the centre first, then its six neighbours.
     */
    private val ring = listOf(0 to 0, 1 to 0, 1 to -1, 0 to -1, -1 to 0, -1 to 1, 0 to 1)
    private val gameMap = GameMap(ring.associate { (q, r) -> Coordinates(q, r) to tile } + (Coordinates(2, 0) to tile), emptyList())

    @Test
    fun screenAndWorldAreInversesAndTapsLandOnTheDrawnHex() {
        // A pan, a zoom below 1 and a 120° rotation make each part of the transform count.
        val camera = CameraState(panX = 120f, panY = -40f, zoom = 0.7f, rot = deg(120f))
        val proj = HexProjection(HexOrientation.PointyTop)
        val world = Offset(37f, -250f)
        val back = screenToWorld(worldToScreen(world, camera), camera)
        assertEquals(world.x, back.x, 0.01f)
        assertEquals(world.y, back.y, 0.01f)
        // (3, -2) is not on the map, so rounding is checked apart from the map's contents.
        for ((q, r) in ring + (3 to -2)) {
            val centre = worldToScreen(axialToWorld(q, r, proj), camera)
            // a tap a little off the centre still lands on that hex
            val tap = centre + Offset(20f, -15f)
            assertEquals(q to r, worldToAxialRounded(screenToWorld(tap, camera), proj))
        }
    }

    @Test
    fun neighboursAreTheAdjacentHexesOnTheMap() {
        // Every ring hex is on the map, so the centre's neighbours are exactly the six ring hexes.
        assertEquals(ring.drop(1).map { (q, r) -> Coordinates(q, r) }.toSet(), gameMap.neighboursOf(Coordinates(0, 0)).toSet())
        // (1, 0) touches (2, 0), (2, -1), (1, -1), (0, 0), (0, 1) and (1, 1), but only the four on
        // the map are expected.
        assertEquals(setOf(Coordinates(0, 0), Coordinates(1, -1), Coordinates(0, 1), Coordinates(2, 0)), gameMap.neighboursOf(Coordinates(1, 0)).toSet())
    }

    @Test
    fun cameraZoomIsClampedAndKeepsTheFocalPoint() {
        val manager = CameraManager()
        manager.onModifyCamera(CameraEvent.ZoomAt(10f, Offset(200f, 100f)))
        val cam = manager.viewport.value.camera
        assertEquals(CameraManager.MAX_ZOOM, cam.zoom)
        // the world point under the focal point stays there: world (200, 100) at zoom 2
        assertEquals(Offset(200f, 100f), worldToScreen(Offset(200f, 100f), cam))
        // The same clamp applies at the low end, here at the origin.
        manager.onModifyCamera(CameraEvent.ZoomAt(0.01f, Offset.Zero))
        assertEquals(CameraManager.MIN_ZOOM, manager.viewport.value.camera.zoom)
    }

    @Test
    fun targetsAreNeighboursOfTheSelectedHexOnlyWhileSelectingTarget() {
        // This ImageLoader gives a 1×1 bitmap for any drawable, so the view model needs no image
        // assets.
        val model = GameMapViewModel(RenderDeps(object : ImageLoader {
            override fun get(type: DrawableType) = ImageBitmap(1, 1)
        }), CameraManager())
        model.onEvent(GameMapEvent.UpdateGameMapInfo(GameMapInfo(gameMap, User(name = "me"))))
        // Tapping (0, 0) in Idle mode selects it.
        model.onInteractionEvent(InteractionEvent.SelectableTapped(Coordinates(0, 0)))
        assertEquals(Coordinates(0, 0), model.uiState.value?.selected)

        // another owner's tile gives no target mode: the tap selects instead
        model.onInteractionEvent(InteractionEvent.UnitsMenuEntered(isOwner = false))
        assertEquals(InteractionMode.Idle, model.interactionMode.value)

        model.onInteractionEvent(InteractionEvent.UnitsMenuEntered(isOwner = true))
        assertEquals(InteractionMode.SelectingTarget, model.interactionMode.value)
        // (2, 0) is on the map but not next to (0, 0), so it gives no target.
        model.onInteractionEvent(InteractionEvent.SelectableTapped(Coordinates(2, 0)))
        assertNull(model.uiState.value?.targetHex)
        // A MapVector from (0, 0) to (1, 0) is not a hex, so it gives no target either.
        model.onInteractionEvent(InteractionEvent.SelectableTapped(MapVector(Coordinates(0, 0), Coordinates(1, 0))))
        assertNull(model.uiState.value?.targetHex)
        // (1, 0) is next to (0, 0), so it becomes the target while (0, 0) stays selected.
        model.onInteractionEvent(InteractionEvent.SelectableTapped(Coordinates(1, 0)))
        assertEquals(Coordinates(1, 0), model.uiState.value?.targetHex)
        assertEquals(Coordinates(0, 0), model.uiState.value?.selected)

        // a tap on empty space clears the selection and the target and leaves target mode
        model.onInteractionEvent(InteractionEvent.SelectableTapped(null))
        assertNull(model.uiState.value?.selected)
        assertNull(model.uiState.value?.targetHex)
        assertEquals(InteractionMode.Idle, model.interactionMode.value)
    }
}
