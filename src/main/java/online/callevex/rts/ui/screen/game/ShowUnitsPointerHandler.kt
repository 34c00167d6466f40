/*
 * Singleton pointer-input handler whose invoke returns at once, so attaching it reacts to no
 * gestures.
 */
package online.callevex.rts.ui.screen.game

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal object ShowUnitsPointerHandler : PointerInputEventHandler {

    // Handles no pointer events.
    override suspend fun PointerInputScope.invoke() {
    }

}
