/*
 * Forwards the same way as GameMapInteractionForwarder: each interaction event given to invoke
 * goes straight to GameMapViewModel.onInteractionEvent, with no filtering or transformation.
 */
package online.callevex.rts.ui.screen

import online.callevex.rts.ui.viewmodel.GameMapViewModel
import online.callevex.rts.ui.viewmodel.interaction.InteractionEvent

internal class GameMapInteractionForwarderCopy(@JvmField val receiver: GameMapViewModel) : Function1<InteractionEvent, Unit> {
   override fun invoke(event: InteractionEvent) {
      this.receiver.onInteractionEvent(event)
   }
}
