/*
 * Draws a hex-tile game map on a Compose Canvas and turns touch input into camera and selection
 * events. DrawGameMap projects each tile and army movement from axial coordinates to world space
 * and then to screen space through the current camera. It paints tiles first, then arrows, then
 * the selection and target outlines, so later layers cover earlier ones. Pinch and drag gestures
 * go out as camera events. A tap is matched against arrows first, then against tiles within the
 * map radius, and otherwise reports null. The DrawScope helpers below place hexagons, structure
 * images, army icons and coordinate labels around a tile centre.
 */
package online.callevex.rts.ui.screen.game

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.MapVector
import online.callevex.rts.data.dto.game.map.SelectableIdentifier
import online.callevex.rts.data.dto.game.map.TileState
import online.callevex.rts.data.dto.game.map.toCoordinates
import online.callevex.rts.data.dto.game.values.GameImage
import online.callevex.rts.ui.screen.game.core.Arrow
import online.callevex.rts.ui.screen.game.core.MapRenderModel
import online.callevex.rts.ui.screen.game.core.TileRenderModel
import online.callevex.rts.ui.screen.game.core.axialToWorld
import online.callevex.rts.ui.screen.game.core.buildArrowPath
import online.callevex.rts.ui.screen.game.core.cubeDistance
import online.callevex.rts.ui.screen.game.core.drawArrow
import online.callevex.rts.ui.screen.game.core.getHexRadius
import online.callevex.rts.ui.screen.game.core.hitArrowBySegment
import online.callevex.rts.ui.screen.game.core.screenToWorld
import online.callevex.rts.ui.screen.game.core.worldToAxialRounded
import online.callevex.rts.ui.screen.game.core.worldToScreen
import online.callevex.rts.ui.theme.gamecolors.ServiceColor
import online.callevex.rts.ui.viewmodel.HexCell
import online.callevex.rts.ui.viewmodel.gamemap.CameraEvent
import online.callevex.rts.ui.viewmodel.gamemap.RenderDeps

/**
 * Constant keys keep each pointerInput coroutine alive across recompositions. The tap handler also
 * takes the arrow list as a key, so it restarts whenever that list is unequal to the previous one
 * and never hit-tests a stale list.
 */
private const val KEY_TAP = "tap"
private const val KEY_TRANSFORM = "transform"

/**
 * Game map
 * @param renderDeps dependencies for rendering map
 * @param model Model of the game map
 * @param viewport Game map viewport
 * @param onModifyCamera Camera modification handler
 * @param onSelectableTapped Handler when a map item is tapped
 */
@Composable
fun DrawGameMap(
    renderDeps: RenderDeps,
    model: MapRenderModel,
    viewport: Viewport,
    onModifyCamera: (CameraEvent) -> Unit,
    onSelectableTapped: (SelectableIdentifier?) -> Unit,
) {
    // Parameters calculation
    val camera = viewport.camera
    val proj = renderDeps.proj

    // Army arrows calculation
    val arrows = model.armyMovements.map { ar ->
        val (aCord, bCord) = ar.direction
        val from: Offset = worldToScreen(axialToWorld(aCord.q, aCord.r, proj), camera)
        val to: Offset = worldToScreen(axialToWorld(bCord.q, bCord.r, proj), camera)
        Arrow(
            identifier = ar.direction,
            fromScreen = from,
            toScreen = to,
            path = buildArrowPath(from, to),
            color = ar.color,
            fillColor = ar.fillColor,
            progress = ar.progress,
        )
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Tile radius in pixels grows with zoom. mapHexRad is the largest distance from the origin
        // cell that still counts as a tile when tapped.
        val hexRad = proj.radius * camera.zoom
        val mapHexRad = getHexRadius(model.tiles.size)

        // The tap handler outlives recompositions, so it reads the camera through this state
        // holder to convert taps with the latest pan and zoom.
        val currentCamera = rememberUpdatedState(camera)
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { size ->
                    onModifyCamera(CameraEvent.ViewportResized(size))
                }
                .pointerInput(KEY_TRANSFORM) {
                    // A zoom factor of exactly 1 or a zero pan sends no event, so frames without
                    // change produce no camera updates. The rotation argument is ignored.
                    detectTransformGestures { center, pan, zoom, _ ->
                        if (zoom != 1f) onModifyCamera(CameraEvent.ZoomAt(zoom, center))
                        if (pan != Offset.Zero) onModifyCamera(CameraEvent.PanBy(pan.x, pan.y))
                    }
                }
                .pointerInput(KEY_TAP, arrows) {
                    detectTapGestures(
                        onTap = { tap ->
                            val cam = currentCamera.value
                            val axial = worldToAxialRounded(
                                screenToWorld(tap, cam),
                                proj,
                            )
                            val tappedArrow = arrows.asReversed().firstOrNull { a ->
                                hitArrowBySegment(tap, a.fromScreen, a.toScreen)
                            }
                            if (tappedArrow != null) {
                                onSelectableTapped(
                                    tappedArrow.identifier
                                )
                            } else if (cubeDistance(axial, 0 to 0) <= mapHexRad) {
                                onSelectableTapped(
                                    toCoordinates(axial)
                                )
                            } else {
                                onSelectableTapped(null)
                            }
                        }
                    )
                }
        ) {
            // Tiles are drawn first so that arrows and outlines paint over them.
            for(tile in model.tiles) {
                val c = worldToScreen(axialToWorld(tile.axial.q, tile.axial.r, proj), camera)
                drawTile(
                    HexCell(tile.axial, c),
                    renderDeps,
                    hexRad,
                    tile
                )
            }

            for (a in arrows) {
                // Arrows are drawn filled, partly according to their movement progress, in their
                // own fill colour.
                drawArrow(a, Fill, a.progress, a.fillColor)
            }

            // A selected cell gets an outline. A selected movement is looked up among the current
            // arrows by identifier; if no arrow matches any more, nothing is highlighted.
            when (val selected = model.selected) {
                null -> Unit
                is Coordinates -> {
                    val c = worldToScreen(axialToWorld(selected.q, selected.r, proj), camera)
                    // Yellow is used only when the colour map has no Selection entry.
                    drawTileOutline(c, hexRad, model.colors[ServiceColor.Selection] ?: Color.Yellow)
                }

                is MapVector -> {
                    val arr = arrows.firstOrNull { it.identifier == selected }
                    if (arr != null) {
                        // The copy replaces only the colour, so the highlight follows the arrow's
                        // own geometry as a 4 px stroke.
                        drawArrow(
                            arr.copy(
                                color = model.colors[ServiceColor.Selection] ?: Color.Yellow
                            ),
                            Stroke(width = 4f),
                        )
                    }
                }
            }

            // The target outline is drawn last, so on the same cell it covers the selection
            // outline.
            model.target?.let { t ->
                val c = worldToScreen(axialToWorld(t.q, t.r, proj), camera)
                drawTileOutline(c, hexRad, model.colors[ServiceColor.Danger] ?: Color.Red)
            }
        }
    }
}

private fun DrawScope.drawTile(
    cell: HexCell,
    renderDeps: RenderDeps,
    hexRad: Float,
    renderModel: TileRenderModel
) {
    // The tile state alone picks the drawing routine: battle or idle.
    when(renderModel.state) {
        TileState.Battle -> {
            drawBattleTile(
                cell,
                renderDeps,
                hexRad,
                renderModel
            )
        }
        TileState.Idle -> {
            drawIdleTile(
                cell,
                renderDeps,
                hexRad,
                renderModel
            )
        }
    }
}

/**
 * An idle tile shows its coordinate label, its structures, then any army icons on top.
 */
private fun DrawScope.drawIdleTile(
    cell: HexCell,
    renderDeps: RenderDeps,
    hexRad: Float,
    renderModel: TileRenderModel
) {
    val textureRepository = renderDeps.imageLoader
    // One texture per structure. Only lists of one to three are placed by drawStructuresImages.
    val images: List<ImageBitmap> = renderModel.structures.map { type ->
        textureRepository.get(type)
    }
    val friendlyArmyImage = if (renderModel.hasOwnArmy) textureRepository.get(GameImage.FriendlyArmy) else null
    val enemyArmyImage = if (renderModel.hasEnemyArmy) textureRepository.get(GameImage.EnemyArmy) else null
    val text = cell.cord.toString()
    drawHexagon(cell.center, hexRad, renderModel.fillColor, text)
    drawStructuresImages(cell.center, hexRad, images)
    drawArmies(cell.center, hexRad, friendlyArmyImage, enemyArmyImage)
}

/**
 * A battle tile has no label and no structures. The battle image is drawn last, at the tile
 * centre, over the army icons.
 */
private fun DrawScope.drawBattleTile(
    cell: HexCell,
    renderDeps: RenderDeps,
    hexRad: Float,
    renderModel: TileRenderModel
) {
    val textureRepository = renderDeps.imageLoader
    val battleImage = textureRepository.get(GameImage.Battle)
    val friendlyArmyImage = if (renderModel.hasOwnArmy) textureRepository.get(GameImage.FriendlyArmy) else null
    val enemyArmyImage = if (renderModel.hasEnemyArmy) textureRepository.get(GameImage.EnemyArmy) else null
    drawHexagon(cell.center, hexRad, renderModel.fillColor)
    drawArmies(cell.center, hexRad, friendlyArmyImage, enemyArmyImage)
    drawImageInTileWithAngle(cell.center, hexRad, battleImage, 0f)
}

fun DrawScope.drawStructuresImages(
    position: Offset,
    hexRad: Float,
    structures: List<ImageBitmap>
) {
    // Angles are in degrees, and canvas y grows downward, so -90 sits above the centre and 90
    // below. With three structures: 135 is lower left, -90 top, 45 lower right. An empty list or
    // more than three structures draws nothing.
    val angles = when (structures.size) {
        1 -> listOf(0f)
        2 -> listOf(-90f, 90f)
        3 -> listOf(135f, -90f, 45f)
        else -> emptyList()
    }
    // The angle list is never longer than the structure list, so structures[i] stays in range.
    angles.forEachIndexed { i, angle ->
        drawImageInTileWithAngle(
            position = position,
            hexRad = hexRad,
            image = structures[i],
            angle = angle
        )
    }
}

fun DrawScope.drawArmies(
    position: Offset,
    hexRad: Float,
    own: ImageBitmap?,
    enemy: ImageBitmap?
) {
    // 200° gives cos ≈ -0.94 and sin ≈ -0.34, so the own army sits left of centre and slightly up.
    // -200° has the same cos and the opposite sin, so the enemy mirrors it slightly down. Both are
    // drawn at half the default size.
    own?.let {
        drawImageInTileWithAngle(
            position = position,
            hexRad = hexRad,
            image = it,
            angle = 200f,
            size = 50f
        )
    }
    enemy?.let {
        drawImageInTileWithAngle(
            position = position,
            hexRad = hexRad,
            image = it,
            angle = -200f,
            size = 50f
        )
    }
}

/**
 * The image centre is moved half a hex radius from the tile centre along the angle. Example:
 * hexRad 80 and angle 90 put it about 40 px below centre. The image is a size-by-size pixel square
 * that does not scale with zoom.
 */
fun DrawScope.drawImageInTileWithAngle(
    position: Offset,
    hexRad: Float,
    image: ImageBitmap,
    angle: Float,
    size: Float = 100f
) {
    val rRadians = Math.toRadians(angle.toDouble())

    val x = position.x
    val y = position.y

    val hexHalf = 0.5f * hexRad

    // The angle is truncated to Int, so any angle strictly between -1 and 1 degree places the
    // image exactly at the centre.
    val px = if (angle.toInt() == 0) {
        x
    } else {
        x + cos(rRadians).toFloat() * hexHalf
    }
    val py = if (angle.toInt() == 0) {
        y
    } else {
        y + hexHalf * sin(rRadians).toFloat()
    }
    // The top-left corner is the centre minus half the size, truncated to whole pixels.
    drawImage(
        image = image,
        dstOffset = IntOffset((px - size / 2).toInt(), (py - size / 2).toInt()),
        dstSize = IntSize(size.toInt(), size.toInt())
    )
}

/**
 * Vertices lie at 60°, 120° … 360°, which includes 0°. The hexagon therefore has corners at left
 * and right and flat top and bottom edges, matching drawTileOutline.
 */
fun DrawScope.drawHexagon(
    center: Offset,
    radius: Float,
    color: Color = Color.LightGray,
    text: String? = null,
) {
    val path = Path()

    for (i in 0 until 6) {
        val angle = Math.toRadians((60 * i + 60).toDouble())
        val x = center.x + radius * cos(angle).toFloat()
        val y = center.y + radius * sin(angle).toFloat()

        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    // The fill alpha is forced to 0.5 whatever alpha the given colour has. A 2 px black border
    // follows, then the optional label.
    drawPath(
        path = path,
        color = color.copy(alpha = 0.5f)
    )
    drawPath(
        path = path,
        color = Color.Black,
        style = Stroke(2f)
    )
    if (text != null) {
        drawHexCoordinates(center, text)
    }
}

/**
 * Marks the centre with a red dot and each vertex with a blue dot joined to it by a green line.
 */
fun DrawScope.drawDebugLines(center: Offset, vertices: List<Offset>) {
    drawCircle(Color.Red, radius = 5f, center = center)
    for (vertex in vertices) {
        drawLine(Color.Green, center, vertex, strokeWidth = 1.5f)
        drawCircle(Color.Blue, radius = 3f, center = vertex)
    }
}

// Функция для рисования координат центра соты
fun DrawScope.drawHexCoordinates(
    center: Offset,
    cords: String
) {
    // Text is drawn through the platform canvas. A new Paint is made on every call. y is the text
    // baseline, so the label sits just above the centre point, and its 40 px size ignores zoom.
    val canvas = drawContext.canvas.nativeCanvas

    // Здесь координаты отображаются в пикселях - это нормально, т.к.
    // мы уже преобразовали их из осевых
    canvas.drawText(
        cords,
        center.x,
        center.y,
        android.graphics.Paint().apply {
            textSize = 40f
            textAlign = android.graphics.Paint.Align.CENTER
        }
    )
}

/**
 * The vertex layout matches drawHexagon, so the outline lies exactly on the tile border. The 3 px
 * stroke has no fill, so the tile stays visible beneath it.
 */
fun DrawScope.drawTileOutline(
    center: Offset,
    radius: Float,
    color: Color,
) {
    val path = Path()
    for(i in 0 until 6) {
        val angle = Math.toRadians((60 * i + 60).toDouble())
        val x = center.x + radius * cos(angle).toFloat()
        val y = center.y + radius * sin(angle).toFloat()
        if(i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    drawPath(path = path, color = color, style = Stroke(3f))
}
