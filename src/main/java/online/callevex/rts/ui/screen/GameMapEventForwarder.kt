/*
 * Wraps GameMapViewModel.onEvent as a one-argument function, so map events can be handed to the
 * view model as a callback.
 */
package online.callevex.rts.ui.screen

import online.callevex.rts.ui.viewmodel.GameMapEvent
import online.callevex.rts.ui.viewmodel.GameMapViewModel

internal class GameMapEventForwarder(@JvmField val receiver: GameMapViewModel) : Function1<GameMapEvent, Unit> {
   override fun invoke(event: GameMapEvent) {
      this.receiver.onEvent(event)
   }
}
