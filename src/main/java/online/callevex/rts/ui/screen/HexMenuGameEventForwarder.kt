/*
 * Turns HexMenuViewModel.onGameEvent into a Function1, so game events can be delivered to the hex
 * menu as a callback.
 */
package online.callevex.rts.ui.screen

import online.callevex.rts.ui.viewmodel.GameEvent
import online.callevex.rts.ui.viewmodel.HexMenuViewModel

internal class HexMenuGameEventForwarder(@JvmField val receiver: HexMenuViewModel) : Function1<GameEvent, Unit> {
   override fun invoke(event: GameEvent) {
      this.receiver.onGameEvent(event)
   }
}
