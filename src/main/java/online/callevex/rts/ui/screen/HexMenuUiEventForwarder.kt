/*
 * Lets a UiEvent callback feed HexMenuViewModel.onEvent directly, passing each event through
 * unchanged.
 */
package online.callevex.rts.ui.screen

import online.callevex.rts.ui.viewmodel.HexMenuViewModel
import online.callevex.rts.ui.viewmodel.UiEvent

internal class HexMenuUiEventForwarder(@JvmField val receiver: HexMenuViewModel) : Function1<UiEvent, Unit> {
   override fun invoke(event: UiEvent) {
      this.receiver.onEvent(event)
   }
}
