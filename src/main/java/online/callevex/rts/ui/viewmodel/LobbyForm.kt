/*
 * Holds the lobby form's text fields as Compose state, each starting empty, so composables reading
 * them recompose on change.
 */
package online.callevex.rts.ui.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class LobbyForm(
    val username: MutableState<String> = mutableStateOf(""),
    val id: MutableState<String> = mutableStateOf(""),
    val code: MutableState<String> = mutableStateOf(""),
    val parameters: MutableState<String> = mutableStateOf(""),
)
