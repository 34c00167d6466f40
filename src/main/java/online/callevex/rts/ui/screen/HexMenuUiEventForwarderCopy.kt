/*
 * Behaves like HexMenuUiEventForwarder: invoke passes each UiEvent unchanged to
 * HexMenuViewModel.onEvent.
 */
package online.callevex.rts.ui.screen

import online.callevex.rts.ui.viewmodel.HexMenuViewModel
import online.callevex.rts.ui.viewmodel.UiEvent

internal class HexMenuUiEventForwarderCopy(@JvmField val receiver: HexMenuViewModel) : Function1<UiEvent, Unit> {
   override fun invoke(event: UiEvent) {
      this.receiver.onEvent(event)
   }
}
