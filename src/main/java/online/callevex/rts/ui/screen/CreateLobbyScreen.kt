/*
 * Builds the lobby-creation screen: a centered column with a username field, a parameters field
 * that a checkbox row reveals, and a button that creates the lobby. The field values live in the
 * view model's lobbyForm, while the checkbox state lives only in this composable. On click, the
 * form values go to the view model's createLobby, the returned string is decoded as a LobbyDto
 * with the shared JSON config, and success navigates to the lobby screen.
 */
package online.callevex.rts.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.annotation.RootGraph
import com.ramcosta.composedestinations.generated.destinations.LobbyScreenDestination
import com.ramcosta.composedestinations.generated.destinations.StartMenuScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.navigation.EmptyDestinationsNavigator

import online.callevex.rts.R
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.module.JsonConfig
import online.callevex.rts.logE
import online.callevex.rts.ui.viewmodel.CreateLobbyViewModel

import org.koin.compose.viewmodel.koinViewModel

/**
 * Registered in the root navigation graph; the default navigator lets the screen be called without
 * a navigation host.
 */
@Destination<RootGraph>
@Composable
fun CreateLobbyScreen(
    navigator: DestinationsNavigator = EmptyDestinationsNavigator,
    model: CreateLobbyViewModel = koinViewModel(),
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Text(
            stringResource(R.string.connect_lobby),
            modifier = Modifier.padding(bottom = 32.dp),
            style = MaterialTheme.typography.labelMedium
        )

        // Held with remember rather than rememberSaveable, so it starts unchecked again each time
        // the screen re-enters composition.
        var parametrized by remember { mutableStateOf(false) }

        InputField(stringResource(R.string.username), model.lobbyForm.username)
        if (parametrized) {
            // The parameters field is shown only while parametrized is checked. Unchecking hides
            // it but keeps its text, which is sent on connect only while the box is checked.
            InputField("parameters", model.lobbyForm.parameters, true, true)
        }

        // The whole row is the toggle target, so tapping the label flips the box as well as
        // tapping the box itself.
        Row(
            Modifier
                .align(Alignment.CenterHorizontally)
                .toggleable(
                    value = parametrized,
                    onValueChange = { parametrized = it },
                    role = Role.Checkbox
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // onCheckedChange is null so the checkbox does not handle clicks itself; the row's
            // toggleable is the only handler, and each tap flips the state once.
            Checkbox(checked = parametrized, onCheckedChange = null)
            Spacer(Modifier.width(8.dp))
            Text("Parametrized")
        }


        Spacer(modifier = Modifier.height(32.dp))
        // Keyed on model and navigator, the click lambda is rebuilt only when either changes. It
        // reads lobbyForm at click time, so it always sends the current field values.
        Button(onClick = remember(model, navigator) {
            {
                // Empty parameters, or any while unchecked, are sent as null
                val parameters = when {
                    // For example, checked with "" gives null, and checked with "a=1" gives "a=1".
                    parametrized && model.lobbyForm.parameters.value.isNotEmpty() -> model.lobbyForm.parameters.value
                    else -> null
                }
                // A null result from createLobby skips decoding and leaves dto null.
                val dto = model
                    .createLobby(model.lobbyForm.username.value, parameters)
                    ?.let {
                        JsonConfig.instance.decodeFromString(LobbyDto.serializer(), it)
                    }

                if (dto != null) {
                    navigator.navigate(LobbyScreenDestination(dto)) {
                        // Removes entries above the start menu, so going back from the lobby
                        // returns to the start menu rather than to this form.
                        popUpTo(StartMenuScreenDestination)
                    }
                } else {
                    // On failure the user stays on this screen with the form still filled in.
                    logE("error creating lobby")
                }
            }
        }, content = ComposableSingletonsCreateLobbyScreen.createLobbyButtonContent)
    }
}
