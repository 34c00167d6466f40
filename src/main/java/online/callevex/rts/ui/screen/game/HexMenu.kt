/*
 * Draws the bottom panel for the selected hex. It shows either a tabbed menu for an idle tile or a
 * battle view for a tile in battle. The panel keeps no game state of its own: the open tab comes
 * in as hexMenuState, and tab clicks go out as UiEvent.SwitchTab. Player actions go out as
 * GameEvent, GameMapEvent and InteractionEvent callbacks. Unit selection lives in a
 * UnitsTabViewModel from Koin: the Units tab feeds it the local player's units, shows its state,
 * and after a move order clears the map selection and leaves the units menu.
 */
package online.callevex.rts.ui.screen.game

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import online.callevex.rts.data.dto.game.ChangeTargetParams
import online.callevex.rts.data.dto.game.SpeedUpParams
import online.callevex.rts.data.dto.game.map.Army
import online.callevex.rts.data.dto.game.map.Card
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.Structure
import online.callevex.rts.data.dto.game.map.Tile
import online.callevex.rts.data.dto.game.map.TileState
import online.callevex.rts.ui.screen.common.HealthBar
import online.callevex.rts.ui.screen.common.ImageSizes
import online.callevex.rts.ui.screen.common.PlusIcon
import online.callevex.rts.ui.screen.common.UIImage
import online.callevex.rts.ui.theme.gamecolors.gameColors
import online.callevex.rts.ui.theme.gamecolors.rememberColorProvider
import online.callevex.rts.ui.viewmodel.GameEvent
import online.callevex.rts.ui.viewmodel.GameMapEvent
import online.callevex.rts.ui.viewmodel.GameMapInfo
import online.callevex.rts.ui.viewmodel.HexMenuState
import online.callevex.rts.ui.viewmodel.UiEvent
import online.callevex.rts.ui.viewmodel.UnitMenuEvent
import online.callevex.rts.ui.viewmodel.UnitMenuUiState
import online.callevex.rts.ui.viewmodel.UnitsTabViewModel
import online.callevex.rts.ui.viewmodel.interaction.InteractionEvent

import org.koin.compose.viewmodel.koinViewModel

/**
 * Draws nothing when tile is null. The caller's modifier is applied only to the Surface; both
 * child menus get a fresh Modifier.
 */
@Composable
fun BottomHexMenu(
    gameMapInfo: GameMapInfo,
    hexCoordinates: Coordinates,
    targetHex: Coordinates?,
    tile: Tile?,
    hexMenuState: HexMenuState,
    onUiEvent: (UiEvent) -> Unit,
    onInteractionEvent: (InteractionEvent) -> Unit,
    onGameMapEvent: (event: GameMapEvent) -> Unit,
    onGameEvent: (event: GameEvent) -> Unit,
    modifier: Modifier
) {
    if (tile == null) return
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 8.dp
    ) {
        // Only the Idle and Battle states have a branch; the tile's state alone picks the menu.
        when (tile.state) {
            TileState.Idle -> IdleTileMenu(
                hexMenuState = hexMenuState,
                tile = tile,
                hexCoordinates = hexCoordinates,
                targetHex = targetHex,
                gameMapInfo = gameMapInfo,
                onInteractionEvent = onInteractionEvent,
                onUiEvent = onUiEvent,
                onGameMapEvent = onGameMapEvent,
                onGameEvent = onGameEvent,
                modifier = Modifier,
            )

            TileState.Battle -> BattleTileMenu(
                tile = tile,
                hexCoordinates = hexCoordinates,
                gameMapInfo = gameMapInfo,
                modifier = Modifier,
                onGameEvent = onGameEvent
            )
        }
    }

}

@Composable
fun IdleTileMenu(
    hexMenuState: HexMenuState,
    tile: Tile,
    hexCoordinates: Coordinates,
    targetHex: Coordinates?,
    gameMapInfo: GameMapInfo,
    onInteractionEvent: (InteractionEvent) -> Unit,
    onUiEvent: (UiEvent) -> Unit,
    onGameMapEvent: (event: GameMapEvent) -> Unit,
    onGameEvent: (event: GameEvent) -> Unit,
    modifier: Modifier
) {
    Column(
        modifier = modifier.height(300.dp)
    ) {
        // Remembered once for the idle menu, not per tab, so one scroll offset is shared by both
        // tabs.
        val verticalScroll = rememberScrollState()
        NavigationTabs(
            hexMenuState = hexMenuState,
            onUiEvent = onUiEvent
        )
        Column(
            modifier = Modifier.verticalScroll(verticalScroll)
        ) {
            // The interaction events below are sent during composition, so they repeat on every
            // recomposition of the open tab, not only when the tab changes.
            when (hexMenuState) {
                HexMenuState.StructureTab -> {
                    onInteractionEvent(InteractionEvent.UnitsMenuExited)
                    // Ownership is a direct comparison of the tile owner with the local player's
                    // uuid; only an owner sees the buy controls.
                    StructureTab(tile, hexCoordinates, tile.owner == gameMapInfo.localPlayer.uuid, onGameEvent)
                }
                HexMenuState.UnitsTab -> {
                    onInteractionEvent(InteractionEvent.UnitsMenuEntered(tile.owner == gameMapInfo.localPlayer.uuid))
                    // Keyed on both callbacks so the lambda keeps its identity between
                    // recompositions; UnitsTab uses it as a remember key for its Move button
                    // handler.
                    val removeSelectedUnits = remember(onGameMapEvent, onInteractionEvent) {
                        {
                            // Clears the map selection first, then reports that the units menu was
                            // left.
                            onGameMapEvent(GameMapEvent.Select(null))
                            onInteractionEvent(InteractionEvent.UnitsMenuExited)
                        }
                    }
                    UnitsTab(
                        gameMapInfo = gameMapInfo,
                        tile = tile,
                        hexCoordinates = hexCoordinates,
                        targetHex = targetHex,
                        onEvent = onGameEvent,
                        onDismiss = removeSelectedUnits
                    )
                }
            }
        }
    }
}

/**
 * Fixed 300 dp tall like the idle menu, with the Battle content scrolling inside it.
 */
@Composable
fun BattleTileMenu(
    tile: Tile,
    hexCoordinates: Coordinates,
    gameMapInfo: GameMapInfo,
    modifier: Modifier,
    onGameEvent: (event: GameEvent) -> Unit
) {
    Box(
        modifier = modifier.height(300.dp),
        contentAlignment = Alignment.TopStart
    ) {
        val scroll = rememberScrollState()
        Column(
            modifier = Modifier.verticalScroll(scroll)
        ) {
            // Both callbacks capture hexCoordinates. For example, choosing target 7 on the hex
            // sends ChangeTarget(ChangeTargetParams(hex, 7)). The remember keys rebuild the
            // callbacks when the hex changes.
            Battle(
                tile = tile,
                localPlayer = gameMapInfo.localPlayer.uuid,
                onChangeTarget = remember(onGameEvent, hexCoordinates) { { targetId: Long -> onGameEvent(GameEvent.ChangeTarget(ChangeTargetParams(hexCoordinates, targetId))) } },
                onSpeedUp = remember(onGameEvent, hexCoordinates) { { onGameEvent(GameEvent.SpeedUp(SpeedUpParams.BattleSpeedUpParams(hexCoordinates))) } }
            )
        }
    }
}

@Composable
fun NavigationTabs(
    hexMenuState: HexMenuState,
    onUiEvent: (UiEvent) -> Unit
) {
    // The list order sets the tab index: StructureTab is 0 and UnitsTab is 1.
    val tabs = listOf(
        Pair(HexMenuState.StructureTab, "Structures"),
        Pair(HexMenuState.UnitsTab, "Units")
    )

    // A state missing from the list would give -1.
    val selectedTabIndex = tabs.indexOfFirst { it.first == hexMenuState }

    PrimaryTabRow(selectedTabIndex = selectedTabIndex) {
        // Each tab compares its own state with hexMenuState instead of relying on the index.
        tabs.forEach { (tab, title) ->
            Tab(
                selected = hexMenuState == tab,
                onClick = remember(onUiEvent, tab) { { onUiEvent(UiEvent.SwitchTab(tab)) } },
                text = {
                    Text(
                        title,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = Color.White
                        )
                    )
                }
            )
        }
    }
}

/**
 * Existing and queued structures are always shown. Buying appears only for the owner while the
 * count of built structures is below the limit. With 2 structures and a limit of 3, the buy row
 * and "2/3" appear; at 3 of 3 both are hidden. The building queue is not counted toward the limit.
 */
@Composable
fun StructureTab(
    tile: Tile,
    hexCoordinates: Coordinates,
    isOwner: Boolean,
    onEvent: (event: GameEvent) -> Unit
) {
    val structures = tile.structures
    val buildingQueue = tile.buildingQueue

    ShowStructures(
        hexCoordinates = hexCoordinates,
        structures = structures,
        building = buildingQueue,
        isOwner = isOwner,
        onEvent = onEvent
    )

    if (structures.size < tile.structureLimit && isOwner) {
        BuyStructures(
            structures = tile.availableStructures,
            onBuyStructure = remember(onEvent, hexCoordinates) { { structure: Structure -> onEvent(GameEvent.BuyStructure(structure, hexCoordinates)) } }
        )
        Text(
            "${structures.size}/${tile.structureLimit}",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

/**
 * koinViewModel resolves the instance from the nearest ViewModelStoreOwner, so the selection
 * outlives this composable. The grid below shows the view model's unit list, not the tile's armies
 * directly.
 */
@Composable
fun UnitsTab(
    gameMapInfo: GameMapInfo,
    tile: Tile,
    hexCoordinates: Coordinates,
    targetHex: Coordinates?,
    onEvent: (event: GameEvent) -> Unit,
    onDismiss: () -> Unit
) {
    val unitsTabViewModel = koinViewModel<UnitsTabViewModel>()
    val uiState by unitsTabViewModel.uiState.collectAsState()

    // Takes units only from the first army owned by the local player, or an empty list if there is
    // none. Enemy armies are all the others. Both values are recomputed only when the tile
    // changes.
    val myUnits = remember(tile) { tile.armies.firstOrNull { it.owner == gameMapInfo.localPlayer.uuid }?.units ?: emptyList() }
    val enemyArmies = remember(tile) { tile.armies.filter { it.owner != gameMapInfo.localPlayer.uuid } }

    // UpdateUnits re-runs when the hex changes, and NewUnitsBuilt whenever the unit list changes.
    // On first composition both effects start.
    LaunchedEffect(hexCoordinates) { unitsTabViewModel.onEvent(UnitMenuEvent.UpdateUnits(myUnits)) }
    LaunchedEffect(myUnits) { unitsTabViewModel.onEvent(UnitMenuEvent.NewUnitsBuilt(myUnits)) }
    ShowUnits(
        state = uiState,
        gameMapInfo = gameMapInfo,
        onEvent = unitsTabViewModel::onEvent
    )

    ShowEnemyArmies(enemyArmies)

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The Move button appears only when a target hex is set and the view model reports at
        // least one selected unit.
        if (targetHex != null && uiState.selectedUnits.isNotEmpty()) {
            Button(
                onClick = remember(unitsTabViewModel, hexCoordinates, targetHex, onDismiss) {
                    {
                        // Sends the move from this hex to the target, then runs onDismiss, which
                        // clears the map selection and leaves the units menu.
                        unitsTabViewModel.onEvent(UnitMenuEvent.MoveUnits(hexCoordinates, targetHex))
                        onDismiss()
                    }
                },
                modifier = Modifier
                    .wrapContentWidth()
                    .heightIn(min = 40.dp),
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, Color.Gray),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
            ) {
                Text("Move")
            }
        }
    }
}

@Composable
fun ShowUnits(
    state: UnitMenuUiState,
    gameMapInfo: GameMapInfo,
    onEvent: (event: UnitMenuEvent) -> Unit
) {
    val units = state.units
    // With no units, nothing is drawn, not even the tap-absorbing row.
    if (units.isEmpty()) return

    val colorProvider = rememberColorProvider()

    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(Unit) { detectTapGestures { } },
        horizontalArrangement = Arrangement.SpaceEvenly,
        itemVerticalAlignment = Alignment.CenterVertically,
        maxItemsInEachRow = 3,
    ) {
        // Selection is matched by id, computed once per composition. Every card uses the local
        // player's colour.
        val selectedUnitsIds = state.selectedUnits.map { it.id }
        units.forEach { unit ->
            Column {
                SelectableCard(
                    unit,
                    isSelected = selectedUnitsIds.contains(unit.id),
                    selectedBorderColor = MaterialTheme.gameColors.selection,
                    backgroundColor = colorProvider.colorFor(gameMapInfo.localPlayer.uuid),
                    onTap = remember(onEvent, unit) { { onEvent(UnitMenuEvent.ToggleUnitSelection(unit.id)) } }
                )
            }
        }
    }
}

@Composable
fun ShowEnemyArmies(
    armies: List<Army>
) {
    // Units from all enemy armies go into one grid, three per row. Each card is tinted with its
    // army owner's colour.
    val colorProvider = rememberColorProvider()
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        itemVerticalAlignment = Alignment.CenterVertically,
        maxItemsInEachRow = 3
    ) {
        for (army in armies) {
            for (unit in army.units) {
                // Enemy cards are never selected and use the default no-op onTap, so the danger
                // border colour is never shown.
                SelectableCard(
                    unit,
                    isSelected = false,
                    selectedBorderColor = MaterialTheme.gameColors.danger,
                    backgroundColor = colorProvider.colorFor(army.owner)
                )
            }
        }
    }
}

@Composable
fun SelectableCard(
    card: Card,
    isSelected: Boolean,
    selectedBorderColor: Color,
    backgroundColor: Color,
    selectedBorderWidth: Dp = 8.dp,
    unselectedBorderColor: Color = Color.Transparent,
    shape: Shape = MaterialTheme.shapes.medium,
    onTap: () -> Unit = {}
) {
    // Only the colour switches between states, over 180 ms. An unselected card keeps its border
    // width but draws it transparent.
    val borderColor by animateColorAsState(
        targetValue = if (isSelected) selectedBorderColor else unselectedBorderColor,
        animationSpec = tween(durationMillis = 180),
        label = "${card::class.simpleName}Card.borderColor"
    )
    // The target does not depend on isSelected, so the width animates only when
    // selectedBorderWidth itself changes.
    val borderWidth by animateDpAsState(
        targetValue = selectedBorderWidth,
        animationSpec = spring(
            stiffness = Spring.StiffnessMedium,
            dampingRatio = Spring.DampingRatioNoBouncy
        ),
        label = "${card::class.simpleName}Card.borderWidth"
    )
    val border: BorderStroke = BorderStroke(
        width = borderWidth,
        color = borderColor
    )
    // The tap detector outlives recompositions, so it calls the latest onTap, not the first one.
    val currentOnTap by rememberUpdatedState(onTap)
    // Written in full because Card in this file names the imported game data type that the card
    // displays.
    androidx.compose.material3.Card(
        modifier = Modifier
            .width(80.dp)
            .height(80.dp)
            .pointerInput(Unit) { detectTapGestures(onTap = { currentOnTap() }) },
        border = border,
        shape = shape,
        colors = CardDefaults.cardColors()
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor),
            contentAlignment = Alignment.Center
        ) {
            // The image comes from the card type's drawable mapping, and the health bar shows
            // current against full hp.
            UIImage(card.type.toDrawableRes())
        }
        HealthBar(card.hp.current, card.hp.full)
    }
}

@Composable
fun ShowStructures(
    hexCoordinates: Coordinates,
    structures: List<Structure>,
    building: List<Structure>,
    isOwner: Boolean,
    onEvent: (event: GameEvent) -> Unit
) {
    // The padding is applied around fillMaxWidth. The content ends up inset by 32 dp at the start,
    // top and bottom, and 44 dp at the end.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .padding(end = 12.dp)
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // Show building structures first
        Row { for (buildStructure in building) { Text(buildStructure.type.toString()) } }

        Spacer(modifier = Modifier.height(8.dp))

        Column { // todo lazyCol
            // Every structure card gets the same ownership flag and event callback.
            for (structure in structures) { StructureCard(structure, hexCoordinates, isOwner = isOwner, onEvent) }
        }
    }
}
@Composable
fun BuyStructures(
    structures: List<Structure>,
    onBuyStructure: (Structure) -> Unit
) {
    // A large plus icon sits on the left, and the buyable structures wrap beside it, three per
    // row.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        PlusIcon(size = ImageSizes.LARGE)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            itemVerticalAlignment = Alignment.CenterVertically,
            maxItemsInEachRow = 3
        ) {
            structures.forEach { structure ->
                BuyStructureCard(
                    structure = structure,
                    onClick = remember(onBuyStructure, structure) { { onBuyStructure(structure) } }
                )
            }
        }
    }
}
