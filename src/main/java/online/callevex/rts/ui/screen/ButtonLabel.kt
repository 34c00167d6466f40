package online.callevex.rts.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of the lobby screen's buttons: the leader's start and the finished game's way out.
 */
@Composable
fun ButtonLabel() {
    // Both lobby buttons share this, so changing it relabels each of them.
    Text("Continue")
}
