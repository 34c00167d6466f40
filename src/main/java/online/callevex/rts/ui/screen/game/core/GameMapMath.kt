/*
 * Converts between axial hex coordinates, world positions and screen pixels. A HexProjection
 * supplies the orientation, radius and y-flip, and a CameraState supplies rotation, zoom and pan.
 * axialToWorld and worldToAxialRounded invert each other, with the second snapping to the nearest
 * hex through cube rounding. worldToScreen and screenToWorld are likewise paired. pickBestRotation
 * chooses one of six 60-degree steps, and cameraStateWhereAnchorBottom turns that step into a
 * camera that pins an anchor to the bottom centre of the viewport.
 */
package online.callevex.rts.ui.screen.game.core

import androidx.compose.ui.geometry.Offset
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Standard 2D rotation about the origin; a positive rot turns +x towards +y, which is clockwise on
 * a y-down screen.
 */
fun rotate(offset: Offset,
    rot: Float
): Offset {
    val cos = cos(rot)
    val sin = sin(rot)
    return  Offset(
        x =  offset.x * cos - offset.y * sin,
        y =  offset.x * sin + offset.y * cos
    )
}

fun axialToWorld(
    q: Int,
    r: Int,
    proj: HexProjection,
): Offset {
    val radius = proj.radius
    // Example: PointyTop, radius 160, q=1, r=0 gives x=240 and y≈138.6, which invertY turns into
    // -138.6.
    val (x, y) = when (proj.orientation) {
        HexOrientation.PointyTop -> {
            val x = radius * (1.5f * q)
            val y = radius * (sqrt(3f) * (r + q / 2f))
            x to y
        }

        HexOrientation.FlatTop -> {
            val x = radius * (sqrt(3f) * (q + r / 2f))
            val y = radius * (1.5f * r)
            x to y
        }
    }
    val yy = if (proj.invertY) -y else y
    return Offset(x, yy)
}


/**
 * When rounding errors tie, the chain falls through to rebuilding z.
 */
private fun cubeRound(x: Double, y: Double, z: Double): CubeD {
    var rx = round(x)
    var ry = round(y)
    var rz = round(z)

    val dx = abs(rx - x)
    val dy = abs(ry - y)
    val dz = abs(rz - z)

    // Reset the coordinate with the largest rounding error so x+y+z == 0 is maintained.
    if (dx > dy && dx > dz) {
        rx = -ry - rz
    } else if (dy > dz) {
        ry = -rx - rz
    } else {
        rz = -rx - ry
    }

    return CubeD(rx, ry, rz)
}

/**
 * Reads q from x and r from z, matching the (q, s, r) order worldToAxialRounded passes in; toInt
 * is exact because the values are already whole.
 */
private fun cubeToAxial(c: CubeD): Pair<Int, Int> {
    val q = c.x.toInt()
    val r = c.z.toInt()
    return q to r
}

fun worldToAxialRounded(
    world: Offset,
    proj: HexProjection
): Pair<Int, Int> {
    val radius = proj.radius
    val x = world.x.toDouble()
    val y = (if (proj.invertY) -world.y else world.y).toDouble()

    val q: Double
    val r: Double

    // Each branch inverts the matching formula in axialToWorld, giving fractional axial
    // coordinates before rounding.
    when (proj.orientation) {
        HexOrientation.PointyTop -> {
            q = x / (1.5 * radius)
            r = (y / (sqrt(3.0) * radius)) - (q / 2.0)
        }

        HexOrientation.FlatTop -> {
            r = y / (1.5 * radius)
            q = (x / (sqrt(3.0) * radius)) - (r / 2.0)
        }
    }

    val s = -q - r

    val c = cubeRound(q, s, r) // note: cubeRound takes (x,y,z); we pass axial q↔x, s↔y, r↔z mapping
    return cubeToAxial(c)
}

/**
 * Hex step count is the largest cube-axis difference; e.g. (0,0) to (2,-1) has differences 2, 1
 * and 1, so the result is 2.
 */
fun cubeDistance(a: Pair<Int, Int>, b: Pair<Int, Int>): Int {
    val (q1, r1) = a
    val (q2, r2) = b
    val s1 = -q1 - r1
    val s2 = -q2 - r2
    return maxOf(abs(q1 - q2), abs(s1 - s2), abs(r1 - r2))
}

fun pickBestRotation(
    castleWorld: Offset,
    proj: HexProjection
): Int {
    val mainBase = axialToWorld(0,0,proj)
    // Vector from the castle to the map origin; the chosen rotation turns it towards screen-up.
    val offset = Offset(mainBase.x-castleWorld.x,mainBase.y-castleWorld.y)
    println(offset)
    var bestK = 0
    var bestScore = Float.NEGATIVE_INFINITY
    // Example: offset (0,100) scores -100 at k=0 and 100 at k=3, so k=3 wins; the strict
    // comparison keeps the lowest k on ties.
    for (k in 0 until 6) {
        val theta = (PI * k / 3).toFloat()
        val r = rotate(offset, theta);
        println((-r.y - 0.3f*(abs(r.x))))
        // favour rotations that put the offset towards screen-up, penalising sideways spread
        val score = (-r.y - 0.3f*(abs(r.x)))
        if (score > bestScore) {
            bestScore = score; bestK = k
        }
    }
    return bestK
}

fun cameraStateWhereAnchorBottom(
    anchor: Offset,            // world-space
    rotationSteps: Int,        // k in 0..5  (k*PI/3 ~ 60°)
    viewPortW: Float,          // px
    viewPortH: Float,          // px
    zoom: Float,
    bottomMarginPx: Float /*px*/
): CameraState {
    // Pan solves worldToScreen so the rotated anchor lands at (viewPortW/2, viewPortH -
    // bottomMarginPx).
    val theta = (rotationSteps * PI / 3.0).toFloat()
    val rotAnchor = rotate(anchor, theta)

    val panX = viewPortW / 2f  - zoom * rotAnchor.x
    val panY = viewPortH - bottomMarginPx - zoom * rotAnchor.y

    return CameraState(panX, panY, zoom, theta)
}


/**
 * Inverts the tile count 3n²+3n+1 of a hexagon with ring radius n; e.g. 7 gives (-3+9)/6=1 and 19
 * gives 2, and other counts round down unless roundDown is false.
 */
fun getHexRadius(hexCount: Int, roundDown: Boolean = true): Double {
    if(hexCount<1){
        throw IllegalArgumentException("Hex Count MUST be >= 1")
    }

    val r = (-3.0 + sqrt(12.0*hexCount - 3.0))/6.0
    return if(roundDown){
        floor(r)
    }else{
        r
    }

}

fun distanceFromPointToSegment(p: Offset, a: Offset, b: Offset): Float {
    val abx = b.x - a.x
    val aby = b.y - a.y
    val apx = p.x - a.x
    val apy = p.y - a.y
    val ab2 = abx*abx + aby*aby
    // A zero-length segment is a point, and the next step would otherwise divide by zero.
    if (ab2 == 0f) return (p - a).getDistance()

    // Clamping t makes points beyond either end measure to the nearest endpoint.
    val t = ((apx*abx + apy*aby) / ab2).coerceIn(0f, 1f)
    val projx = a.x + t*abx
    val projy = a.y + t*aby
    return (p - Offset(projx, projy)).getDistance()
}

/** Degrees to radians. */
fun deg(degrees: Float): Float = (degrees * PI / 180.0).toFloat()

/** Fractional cube coordinates, x + y + z == 0. */
data class CubeD(val x: Double, val y: Double, val z: Double)

/**
 * Rotates by camera.rot, then zooms and pans; screenToWorld undoes it.
 */
fun worldToScreen(world: Offset, camera: CameraState): Offset {
    val r = rotate(world, camera.rot)
    return Offset(r.x * camera.zoom + camera.panX, r.y * camera.zoom + camera.panY)
}

/**
 * Undoes pan, then zoom, then rotation, reversing worldToScreen; zoom must be non-zero.
 */
fun screenToWorld(screen: Offset, camera: CameraState): Offset = rotate(
    Offset((screen.x - camera.panX) / camera.zoom, (screen.y - camera.panY) / camera.zoom),
    -camera.rot
)
