/*
 * Renders the screen for joining a lobby: a user name field, a lobby code field and a join button.
 * Both fields write into `MutableState` values held by `model.lobbyForm`. The button reads those
 * values and passes them to `model.connectToLobby`. A non-null response string is decoded as JSON
 * into a `LobbyDto`, which becomes the navigation argument for the lobby screen. `InputField` is a
 * reusable outlined text field bound to a `MutableState`; in multiline mode it can also offer a
 * paste-from-clipboard button.
 */
package online.callevex.rts.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.annotation.RootGraph
import com.ramcosta.composedestinations.generated.destinations.LobbyScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.navigation.EmptyDestinationsNavigator
import kotlinx.coroutines.launch
import online.callevex.rts.R
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.ui.viewmodel.ConnectLobbyViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * The navigator defaults to `EmptyDestinationsNavigator` and the view model is resolved through
 * Koin, so callers may omit both.
 */
@Destination<RootGraph>
@Composable
fun ConnectLobbyScreen(
    navigator: DestinationsNavigator = EmptyDestinationsNavigator,
    modifier: Modifier = Modifier,
    model: ConnectLobbyViewModel = koinViewModel(),
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.connect_lobby),
            modifier = Modifier.padding(bottom = 32.dp),
            style = MaterialTheme.typography.labelMedium
        )
        // Username
        InputField(
            label = stringResource(R.string.username),
            state = model.lobbyForm.username
        )
        // Code
        InputField(
            label = stringResource(R.string.lobbyID),
            state = model.lobbyForm.code
        )

        Spacer(Modifier.height(32.dp))
        // The join call runs directly in the click handler. A null response from `connectToLobby`
        // skips decoding, leaves `dto` null and falls through to the `run` branch.
        Button(onClick = {
            val lobbyResponse = model.connectToLobby(
                username = model.lobbyForm.username.value,
                code = model.lobbyForm.code.value
            )
            val dto = lobbyResponse?.let { JsonConfig.instance.decodeFromString<LobbyDto>(it) }
            dto?.let {
                // The decoded `LobbyDto` is passed as the destination argument, so the lobby
                // screen receives the joined lobby's data.
                navigator.navigate(LobbyScreenDestination(it))
            } ?: run {
                println("error joining lobby")
            }
        }, content = ComposableSingletonsConnectLobbyScreen.joinLobbyButtonContent)
    }
}

/**
 * `state` is both the displayed value and the target of every edit, so the caller owns the text
 * and sees each keystroke.
 */
@Composable
fun InputField(
    label: String,
    state: MutableState<String>,
    multiline: Boolean = false,
    showPasteButton: Boolean = false,
) {
    val clipboard = LocalClipboard.current
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // Multiline fields grow between 120 and 240 dp tall. Single-line fields are only stretched to
    // full width.
    val modifier = if (multiline) {
        Modifier
            .fillMaxWidth()
            .heightIn(min = 120.dp, max = 240.dp)
    } else {
        Modifier
            .fillMaxWidth()
    }

    // In single-line mode, min and max lines are both 1. In multiline mode, the field shows at
    // least 6 lines with no upper line limit.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        modifier = modifier,
        keyboardOptions = KeyboardOptions.Default.copy(),
        singleLine = !multiline,
        minLines = if (multiline) 6 else 1,
        maxLines = if (multiline) Int.MAX_VALUE else 1,
        label = {
            Text(label)
        }, 
        trailingIcon = {
            if (multiline && showPasteButton) {
                // The paste button appears only when `multiline` and `showPasteButton` are both
                // true.
                IconButton(onClick = {
                    coroutineScope.launch {
                        // Reading the clipboard is a suspend call, so it runs in the
                        // composition-bound coroutine scope. An empty clipboard ends the coroutine
                        // without changes.
                        val clipEntry: ClipEntry? = clipboard.getClipEntry()
                        val clipData = clipEntry?.clipData ?: return@launch
                        
                        // Prüfe, ob Text vorhanden ist
                        if (!clipData.description.hasMimeType("text/*")) return@launch
                        
                        // Hole den Text aus dem ClipData
                        val item = clipData.getItemAt(0)
                        // Only the first clip item is used. `coerceToText` turns non-text items
                        // into text through the context.
                        val text = item.coerceToText(context).toString()
                        
                        // An empty paste result leaves the current field text untouched instead of
                        // clearing it.
                        if (text.isNotEmpty()) {
                            state.value = text
                        }
                    }
                }, content = ComposableSingletonsConnectLobbyScreen.pasteIcon)
            }
        }
    )
}
