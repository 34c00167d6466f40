/*
 * Drives one lobby from waiting room to match to results. LobbyScreen connects online lobbies,
 * then switches on the lobby view model's lobby state: a player list with a start button, then the
 * map once loading finishes, then the winner with a leave button. When the load status reports a
 * map, it hands that map to GameMapViewModel. GameMapViewModel's UI state feeds GameStateView and
 * the bottom menus. Taps and camera changes go back through callbacks into GameMapViewModel and
 * HexMenuViewModel. An error dialog can overlay any stage until it is dismissed.
 */
package online.callevex.rts.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.annotation.RootGraph
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.navigation.EmptyDestinationsNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.dto.game.User
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.LobbyState
import online.callevex.rts.data.dto.game.map.MapVector
import online.callevex.rts.data.dto.game.map.SelectableIdentifier
import online.callevex.rts.data.dto.game.values.StructureType
import online.callevex.rts.ui.screen.common.ErrorMessage
import online.callevex.rts.ui.screen.common.UIImage
import online.callevex.rts.ui.screen.game.BottomArrowMenu
import online.callevex.rts.ui.screen.game.GameScreen
import online.callevex.rts.ui.screen.game.BottomHexMenu
import online.callevex.rts.ui.screen.game.Viewport
import online.callevex.rts.ui.screen.game.core.MapRenderModel
import online.callevex.rts.ui.screen.game.core.axialToWorld
import online.callevex.rts.ui.screen.game.core.cameraStateWhereAnchorBottom
import online.callevex.rts.ui.screen.game.core.pickBestRotation
import online.callevex.rts.ui.theme.gamecolors.GameTheme
import online.callevex.rts.ui.theme.gamecolors.rememberColorProvider
import online.callevex.rts.ui.viewmodel.GameMapEvent
import online.callevex.rts.ui.viewmodel.GameMapInfo
import online.callevex.rts.ui.viewmodel.GameMapLoadingStatus
import online.callevex.rts.ui.viewmodel.GameMapViewModel
import online.callevex.rts.ui.viewmodel.GameState
import online.callevex.rts.ui.viewmodel.HexMenuViewModel
import online.callevex.rts.ui.viewmodel.LobbyScreenViewModel
import online.callevex.rts.ui.viewmodel.UiEvent
import online.callevex.rts.ui.viewmodel.gamemap.CameraEvent
import online.callevex.rts.ui.viewmodel.gamemap.RenderDeps
import online.callevex.rts.ui.viewmodel.interaction.InteractionEvent
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@Destination<RootGraph>
@Composable
fun LobbyScreen(
    lobbyDto: LobbyDto,
    modifier: Modifier = Modifier,
    navigator: DestinationsNavigator = EmptyDestinationsNavigator,
    viewModel: LobbyScreenViewModel = koinViewModel { parametersOf(lobbyDto) }
) {

    // Keyed on Unit, so the connect-and-subscribe sequence runs once while this screen stays in
    // the composition, not on every recomposition.
    LaunchedEffect(Unit) {
        // Offline lobbies never contact the server, so neither connect nor subscribe is called for
        // them.
        if (!lobbyDto.isOnlineLobby) return@LaunchedEffect
        val connectionResult = viewModel.connect()
        // A failed connect records an error and returns before subscribing, so nothing is
        // subscribed on a connection that was never made.
        if (!connectionResult) {
            viewModel.setError(
                "Не удалось подключиться к серверу"
            )
            return@LaunchedEffect
        }
        viewModel.subscribe()
    }
    // Tied to this composition, so coroutines launched from the finish button are cancelled when
    // the screen leaves.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Read inside the Box so the error dialog at the end can be aligned over whatever
            // stage is showing.
            val errorMessage by viewModel.errorMessage.collectAsState()

            // Both map view models come from Koin without parameters, so they are not built from
            // lobbyDto the way the lobby view model is.
            val gameMapViewModel: GameMapViewModel = koinViewModel()
            val hexMenuViewModel: HexMenuViewModel = koinViewModel()
            val gameMapLoadingStatus by
            viewModel.gameMapLoadingStatus.collectAsStateWithLifecycle()
            val players by viewModel.players.collectAsStateWithLifecycle()
            val localPlayer by viewModel.playerState.collectAsStateWithLifecycle()

            // Recomputed only when the player list or the local UUID changes. Order follows first
            // appearance: players A, B, A, C with local player B give A, C. GameTheme receives
            // this list as the opponent order.
            val opponentUuids = remember(players, localPlayer.uuid) {
                players
                    .asSequence()
                    .map(userUuidSelector)
                    .filter { it != localPlayer.uuid }
                    .distinct()
                    .toList()
            }

            // Re-runs whenever the load status changes. The local player is captured at that
            // moment, so a later change to the local player alone does not send a new map-info
            // event.
            LaunchedEffect(gameMapLoadingStatus) {
                val status = gameMapLoadingStatus
                // Copied into a local val so the smart cast to GameMapLoaded can reach
                // status.gameMap.
                if (status is GameMapLoadingStatus.GameMapLoaded) {
                    gameMapViewModel.onEvent(
                        event = GameMapEvent.UpdateGameMapInfo(
                            gameMapInfo = GameMapInfo(
                                gameMap = status.gameMap,
                                localPlayer = localPlayer
                            )
                        )
                    )
                }
            }
            // Each lobby state shows its own stage. All three sit in the same Box, so the error
            // dialog below can overlay any of them.
            when (viewModel.lobbyState) {
                LobbyState.Created -> {

                    val code = viewModel.lobby.code
                    BeforeGameScreen(
                        players = players,
                        code = code,
                        localPlayer = localPlayer,
                        modifier = Modifier
                            .padding(top = 100.dp)
                            .align(Alignment.Center)
                    ) { viewModel.startGame() }
                }

                LobbyState.Started -> {
                    when (gameMapLoadingStatus) {
                        // While the map is still loading, a full-size spinner fills the Box.
                        GameMapLoadingStatus.GameMapLoading -> {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .align(Alignment.Center)
                            )
                        }

                        is GameMapLoadingStatus.GameMapLoaded -> {
                            // Stays null until GameMapViewModel has handled the map-info event
                            // sent above. Until then nothing is drawn for the loaded map.
                            val mapState =
                                gameMapViewModel.uiState.collectAsState().value
                            if (mapState != null) {
                                GameTheme(
                                    localPlayerId = localPlayer.uuid,
                                    opponentOrder = opponentUuids,
                                ) {
                                    // Collected inside GameTheme so a viewport change recomposes
                                    // the map view here. It also re-runs the camera setup in
                                    // GameStateView when the size changes.
                                    val viewport by gameMapViewModel.cameraManager.viewport.collectAsState()
                                    GameStateView(
                                        mapState = mapState,
                                        renderDeps = gameMapViewModel.renderDeps,
                                        viewport = viewport,
                                        onEvent = hexMenuViewModel::onEvent,
                                        onInteractionEvent = gameMapViewModel::onInteractionEvent,
                                        onModifyCamera = CameraModifyForwarder(gameMapViewModel.cameraManager),
                                    )

                                    val hexMenuState by hexMenuViewModel.uiState.collectAsState()
                                    // Copied to a local val so the when-branches can smart cast it
                                    // to Coordinates or MapVector.
                                    val selected = mapState.selected
                                    when(selected) {
                                        is Coordinates -> {
                                            // A map lookup, so tile is null when the selected
                                            // coordinates have no entry, and BottomHexMenu is
                                            // given that null.
                                            val tile = mapState.gameMapInfo.gameMap.map[selected]
                                            BottomHexMenu(
                                                mapState.gameMapInfo,
                                                selected,
                                                mapState.targetHex,
                                                tile,
                                                hexMenuState,
                                                hexMenuViewModel::onEvent,
                                                gameMapViewModel::onInteractionEvent,
                                                gameMapViewModel::onEvent,
                                                HexMenuGameEventForwarder(hexMenuViewModel),
                                                modifier = Modifier.align(Alignment.BottomCenter)
                                            )
                                        }
                                        is MapVector -> {
                                            // Finds the movement by building a MapVector from each
                                            // movement's endpoints and comparing it with the
                                            // selection. The first match wins, and no match passes
                                            // null.
                                            BottomArrowMenu(
                                                movement = mapState.gameMapInfo.gameMap.armyMovements.find {
                                                    MapVector(
                                                        from = it.from,
                                                        to = it.to
                                                    ) == selected
                                                },
                                                modifier = Modifier.align(Alignment.BottomCenter)
                                            )
                                        }
                                        // With nothing selected, no bottom menu is shown.
                                        null -> {}
                                    }
                                }
                            }
                        }
                    }
                }

                LobbyState.Finished -> {
                    // Nullable until results arrive. The template then prints whatever
                    // gameResults?.winner yields, which is null.
                    val gameResults by viewModel.gameResults.collectAsState()
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The winner value is put straight into the text with no other formatting.
                        Text("Winner: ${gameResults?.winner}")
                        Button(onClick = {
                            // Navigation after the disconnect must run on the main thread.
                            scope.launch(Dispatchers.Main) {
                                disconnectAndNavigate(viewModel, navigator)
                            }
                        }) {
                            ButtonLabel()
                        }
                    }
                }
            }

            // Copied to a local val because the delegated errorMessage cannot be smart cast to
            // non-null.
            val localError = errorMessage
            if (localError != null) {
                ErrorMessage(
                    message = localError,
                    onDismiss = {
                        viewModel.setError(null)
                    },
                    modifier = Modifier
                        .padding(vertical = 0.dp)
                        .align(Alignment.Center)
                )
            }
        }
    }

    // Keyed on the online flag, so the effect is set up again only if that flag changes. Its setup
    // and cleanup are delegated with this screen's scope and view model.
    DisposableEffect(lobbyDto.isOnlineLobby) {
        LobbyScreenDisposable(scope, viewModel)
    }
}

/**
 * Turns the game state into a render model and points the camera at the local player's castle. It
 * finds the castle tile among tiles the local player owns and does this again whenever the map
 * info, the viewport size or the projection changes. Taps and camera commands pass through
 * unchanged to ShowLoadedGameScreen.
 */
@Composable
fun GameStateView(
    mapState: GameState,
    renderDeps: RenderDeps,
    viewport: Viewport,
    onEvent: (UiEvent) -> Unit,
    onInteractionEvent: (InteractionEvent) -> Unit,
    onModifyCamera: (CameraEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val localUser = mapState.gameMapInfo.localPlayer
    // Camera anchor: the local player's castle tile, or the origin if none is found
    val spawn = remember(mapState.gameMapInfo) {
        // Takes the first matching entry in the map's iteration order, so with several castles the
        // one listed first wins.
        mapState.gameMapInfo.gameMap.map.entries
            .firstOrNull { (_, tile) ->
                tile.owner == localUser.uuid &&
                        tile.structures.any { it.type == StructureType.Castle }
            }?.key
            ?: Coordinates(0, 0)
    }

    val size = viewport.size
    val proj = renderDeps.proj

    // Keyed on spawn, size and projection. A window resize or a new map moves the camera back to
    // the castle and overrides any panning the player has done.
    LaunchedEffect(spawn, size, proj) {
        // Before layout the viewport size is zero. The camera maths needs a real width and height,
        // so setup waits for a later run.
        if (size == IntSize.Zero) return@LaunchedEffect
        val anchorWorld = axialToWorld(spawn.q, spawn.r, proj)
        // The rotation is picked from the anchor's world position and passed on as rotation steps.
        val rot = pickBestRotation(anchorWorld, proj)

        // The anchor is placed 70% down the viewport height, at a fixed zoom of 0.5, so the tiles
        // around the castle are on screen too. On a 1000 px tall viewport, the castle sits about
        // 700 px from the top.
        val camState = cameraStateWhereAnchorBottom(
            anchor = anchorWorld,
            rotationSteps = rot,
            viewPortW = size.width.toFloat(),
            viewPortH = size.height.toFloat(),
            zoom = 0.5f,
            bottomMarginPx = size.height * 0.3f
        )

        // The camera is changed only by sending this event, never by writing state directly.
        onModifyCamera(CameraEvent.SetCamera(camState))
    }
    ShowLoadedGameScreen(
        mapState.toMapRenderModel(rememberColorProvider()),
        renderDeps,
        viewport,
        localUser,
        onUiEvent = onEvent,
        interact = onInteractionEvent,
        onModifyCamera = onModifyCamera,
        modifier = modifier
    )
}

/**
 * Lays out the local player's resource bar above the map and turns raw taps into selection events.
 * The tap handler is remembered against both callbacks, so GameScreen gets the same handler until
 * one of them changes.
 */
@Composable
fun ShowLoadedGameScreen(
    mapModel: MapRenderModel,
    renderDeps: RenderDeps,
    viewport: Viewport,
    localPlayer: User,
    onUiEvent: (UiEvent) -> Unit,
    interact: (InteractionEvent) -> Unit,
    onModifyCamera: (CameraEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val onSelect = remember(interact, onUiEvent) {
        { id: SelectableIdentifier? ->
            interact(InteractionEvent.SelectableTapped(id))
            // Every tap is reported as a selection first. A tap that hits nothing (null id) also
            // sends Reset to the UI handler, after the selection event.
            if (id == null) onUiEvent(UiEvent.Reset)
        }
    }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The resource row sits above the map in this Column and pushes the map down by its
        // height.
        ShowResources(localPlayer)
        GameScreen(
            renderDeps = renderDeps,
            model = mapModel,
            viewport = viewport,
            onModifyCamera = onModifyCamera,
            onSelectableTapped = { id -> onSelect(id) }
        )
    }
}

/**
 * Shows the lobby code and the player list. Only when the local player is the leader does it add a
 * start button, which launches onStartGame. The given modifier goes to the player list and the
 * button, not to the outer Column.
 */
@Composable
fun BeforeGameScreen(
    players: List<User>,
    code: String,
    localPlayer: User,
    modifier: Modifier,
    onStartGame: suspend () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LobbyCode(
            code = code
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
        )
        ShowPlayers(
            players = players,
            modifier = modifier
        )
    }
    // The button is emitted after the Column, not inside it, so it lands in whatever layout hosts
    // this composable.
    if (localPlayer.isLeader) {
        StartGameButton(onStartGame, modifier)
    }
}

@Composable
fun LobbyCode(code: String) {
    Text(
        text = "Lobby Code\n $code",
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = TextStyle(
            fontFamily = FontFamily.Monospace,
            fontWeight = FontWeight.Bold,
            fontSize = MaterialTheme.typography.bodyLarge.fontSize * 1.5f
        )
    )
}

@Composable
fun ShowPlayers(
    players: List<User>,
    modifier: Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // One card per list entry in list order. Duplicates in the list are drawn twice.
        for (player in players) {
            PlayerItem(player)
        }
    }
}

@Composable
fun ShowResources(
    user: User
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // One fixed 100 by 100 dp card per resource entry, spread evenly across the row, in the
        // map's iteration order.
        for (resource in user.resources) {
            Card(
                modifier = Modifier
                    .width(100.dp)
                    .height(100.dp),
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Image and amount are both children of the Card's column, so the amount
                    // appears under the icon.
                    UIImage(resource.key.toDrawableRes())
                }
                Text(
                    text = "${resource.value.toInt()}",
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Checks the string one UTF-16 char at a time and returns false at the first char that fails
 * isBmp. An empty string returns true.
 */
fun isEmojiSupported(emoji: String): Boolean {
    for (char in emoji) {
        if (!char.isBmp()) {
            return false
        }
    }
    return true
}

@Composable
fun PlayerItem(
    player: User = User(name = "123")
) {
    Card(
        modifier = Modifier
            .padding(vertical = 4.dp)
            .width(300.dp)
            .height(100.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = player.name,
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Non-leaders still get an empty second line, which keeps every card's text layout the
            // same.
            Text(
                text = if (player.isLeader) {
                    val crown = "👑"
                    // The crown is shown only when isEmojiSupported accepts it. Otherwise the text
                    // fallback is used.
                    if (isEmojiSupported(crown)) crown else "Лидер"
                } else {
                    ""
                },
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Owns its coroutine scope, so a start request still running is cancelled if the button leaves the
 * composition. Each click launches a separate coroutine, so repeated clicks can run
 * startGameAction more than once.
 */
@Composable
fun StartGameButton(onStartGame: suspend () -> Unit, modifier: Modifier) {
    val scope = rememberCoroutineScope()
    Button(
        onClick = {
            scope.launch {
                startGameAction(onStartGame)
            }
        },
        modifier = modifier,
    ) {
        ButtonLabel()
    }
}

/**
 * Compares the char's UTF-16 code with 0x10000, the first code point beyond the Unicode Basic
 * Multilingual Plane.
 */
inline fun Char.isBmp() = code < 0x10000
