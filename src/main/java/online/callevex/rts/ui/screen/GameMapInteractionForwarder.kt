/*
 * Exposes GameMapViewModel.onInteractionEvent as a Function1 value, so code that takes an
 * interaction-event callback forwards each event to the view model unchanged.
 */
package online.callevex.rts.ui.screen

import online.callevex.rts.ui.viewmodel.GameMapViewModel
import online.callevex.rts.ui.viewmodel.interaction.InteractionEvent

internal class GameMapInteractionForwarder(@JvmField val receiver: GameMapViewModel) : Function1<InteractionEvent, Unit> {
   override fun invoke(event: InteractionEvent) {
      this.receiver.onInteractionEvent(event)
   }
}
