/*
 * Shows a message above an OK button in a dark grey box with a magenta border. The composable
 * keeps no visibility state of its own, so it stays on screen until the caller stops composing it
 * after onDismiss fires.
 */
package online.callevex.rts.ui.screen.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ErrorMessage(
    message: String,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
) {
    Box(
        modifier = modifier
            .background(color = Color.DarkGray)
            .border(width = 2.dp, color = Color.Magenta)
    ) {
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(message)
            // Tapping OK only invokes onDismiss, so the window disappears only when the caller
            // stops showing it.
            Button(onClick = onDismiss) {
                Text("OK")
            }
        }
    }
}
