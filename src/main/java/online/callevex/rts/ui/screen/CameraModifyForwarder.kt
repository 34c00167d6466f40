/*
 * Adapts CameraManager.onModifyCamera into a one-argument function, so camera events can be passed
 * around as a callback.
 */
package online.callevex.rts.ui.screen

import online.callevex.rts.ui.viewmodel.gamemap.CameraEvent
import online.callevex.rts.ui.viewmodel.gamemap.CameraManager

internal class CameraModifyForwarder(@JvmField val receiver: CameraManager) : Function1<CameraEvent, Unit> {
   override fun invoke(event: CameraEvent) {
      this.receiver.onModifyCamera(event)
   }
}
