/*
 * Renders the combat view for one tile. buildCombatants splits the tile's structures and armies
 * into defender groups owned by the tile owner and attacker groups for the other armies, and
 * Battle remembers that split per tile. Battle then orders the two sides relative to the local
 * player and draws each through CombatantLane, which shows one CombatantGroupBlock per group,
 * which in turn shows one CombatantCard per card. The set of targeted ids flows down unchanged to
 * mark cards, and card clicks flow back up through onChangeTarget. A pluggable
 * TileHpVisibilityPolicy decides whether a separate tile HP bar appears below.
 */
package online.callevex.rts.ui.screen.game

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import online.callevex.rts.data.dto.game.map.Card
import online.callevex.rts.data.dto.game.map.Tile
import online.callevex.rts.data.dto.game.values.StructureType
import online.callevex.rts.ui.screen.common.HealthBar
import online.callevex.rts.ui.theme.gamecolors.rememberColorProvider

/**
 * Политика показа отдельного блока HP плитки.
 */
fun interface TileHpVisibilityPolicy {
    /**
     * Receives the already built and sorted groups, so a policy can decide from them as well as
     * from the raw tile; Battle calls it inside remember, so it reruns only when the tile or the
     * groups change.
     */
    fun shouldShow(
        tile: Tile,
        defenders: List<CombatantGroup>,
        attackers: List<CombatantGroup>,
    ): Boolean
}

/**
 * True only for exactly one army, no structures, and that army not owned by the tile owner; e.g.
 * an unowned tile holding one army of player p1 gives true, while a second army or any structure
 * gives false. The defender and attacker groups are ignored.
 */
val DefaultTileHpVisibilityPolicy = TileHpVisibilityPolicy { tile, _, _ ->
    tile.armies.size == 1 && tile.structures.isEmpty() && tile.armies.firstOrNull()?.owner != tile.owner
}
/**
 * Text shown in a group's header chip, where the card count is appended after it.
 */
fun CombatantKind.readable(): String = when (this) {
    CombatantKind.Castle -> "Замок"
    CombatantKind.Structures -> "Постройки"
    CombatantKind.Army -> "Армия"
    CombatantKind.Tile -> "Поле"
}
/**
 * Sort key within one side, lower sorts earlier: attackers put armies first, defenders put the
 * castle first, then other structures, then the army; Tile is last on both sides.
 */
private fun order(side: CombatantSide, kind: CombatantKind): Int {
    return when (side) {
        CombatantSide.Attacker -> {
            when (kind) {
                CombatantKind.Army -> 0
                CombatantKind.Structures -> 1
                CombatantKind.Castle -> 2
                CombatantKind.Tile -> 3
            }
        }

        CombatantSide.Defender -> {
            when (kind) {
                CombatantKind.Castle -> 0
                CombatantKind.Structures -> 1
                CombatantKind.Army -> 2
                CombatantKind.Tile -> 3
            }
        }
    }
}


/**
 * Returns defenders to attackers. Defenders hold at most one castle group, at most one group with
 * all other structures and at most one army group; attackers get one group per army whose owner
 * differs from the tile owner. On an unowned tile there is no defending army, yet structures still
 * form defender groups with a null owner.
 */
private fun buildCombatants(tile: Tile): Pair<List<CombatantGroup>, List<CombatantGroup>> {
    val owner = tile.owner

    // Defenders side
    val defenders = mutableListOf<CombatantGroup>()

    // 1) Castle (belongs to the tile owner)
    tile.structures.firstOrNull { it.type == StructureType.Castle }
        ?.let { castle ->
            defenders += CombatantGroup(
                owner = owner,
                kind = CombatantKind.Castle,
                side = CombatantSide.Defender,
                cards = listOf(castle)
            )
        }

    // 2) Other structures (не Castle)
    tile.structures
        .filter { it.type != StructureType.Castle }
        .takeIf { it.isNotEmpty() }
        ?.let { list ->
            defenders += CombatantGroup(
                owner = owner,
                kind = CombatantKind.Structures,
                side = CombatantSide.Defender,
                cards = list
            )
        }

    // 3) Defending army (only the tile owner's)
    if (owner != null) {
        // Only the first matching army is taken; an owner's army with no units is skipped, and any
        // further armies of the owner join neither side because the attacker filter excludes the
        // owner too.
        tile.armies
            .firstOrNull { it.owner == owner && it.units.isNotEmpty() }
            ?.let { army ->
                defenders += CombatantGroup(
                    owner = army.owner,
                    kind = CombatantKind.Army,
                    side = CombatantSide.Defender,
                    cards = army.units
                )
            }
    }
    // Attackers side
    val attackers = mutableListOf<CombatantGroup>()

    // 4) All other armies == attackers
    tile.armies
        .filter { it.owner != owner }
        .forEach { army ->
            attackers += CombatantGroup(
                owner = army.owner,
                kind = CombatantKind.Army,
                side = CombatantSide.Attacker,
                cards = army.units
            )
        }
    // sortedWith is stable, so groups with equal keys, such as several attacking armies, keep
    // their order on the tile; defenders were already appended in castle, structures, army order.
    return defenders.sortedWith(compareBy { order(it.side, it.kind) }) to
            attackers.sortedWith(compareBy {  order(it.side, it.kind) })
}

/**
 * localPlayer must match the owner values used in the tile, since the left or right choice, the
 * speed-up button and card clicks all compare them by equality.
 */
@Composable
fun Battle(
    tile: Tile,
    localPlayer: String,
    modifier: Modifier = Modifier,
    tileHpPolicy: TileHpVisibilityPolicy = DefaultTileHpVisibilityPolicy,
    onChangeTarget: (targetId: Long) -> Unit,
    onSpeedUp: () -> Unit
) {

    // Группы защитников и атакующих для плитки
    val (defenders, attackers) = remember(tile) {
        // Recomputed only when the tile changes by equality, so the groups follow each new tile
        // snapshot.
        buildCombatants(tile)
    }

    // Множество id, которые уже назначены целью хотя бы одной армии
    val targetIds = remember(tile.armies) {
        // A card counts as targeted if any army on the tile, from either side, has its id as
        // targetId.
        tile.armies.map { it.targetId }.toSet()
    }

    val showTileHp = remember(tile, defenders, attackers) {
        tileHpPolicy.shouldShow(tile, defenders, attackers)
    }
    // Pairs a side's caption with its groups so the choice below can swap the sides without losing
    // the captions.
    data class LabeledGroup(
        val label: String,
        val group: List<CombatantGroup>
    )

    val labeledGroups = remember(defenders, attackers) {
        listOf(
            LabeledGroup("Защита", defenders),
            LabeledGroup("Атака", attackers)
        )
    }

    // Both helpers judge a whole side by its first group's owner only; a side that is empty or
    // whose first owner is null is neither mine nor enemy.
    fun List<CombatantGroup>.isMine(): Boolean {
        val owner = this.firstOrNull()?.owner ?: return false
        return owner == localPlayer
    }

    fun List<CombatantGroup>.isEnemy(): Boolean {
        val owner = this.firstOrNull()?.owner ?: return false
        return owner != localPlayer
    }

    // Example: the local player attacks a tile owned by B, so the defenders' first owner is B and
    // they come first, with the attackers second. If the local player defends, the attackers come
    // first. If neither side is the local player's, mine is null and Защита stays first, Атака
    // second.
    val (leftGroup, rightGroup) = remember(labeledGroups, localPlayer) {
        val enemy = labeledGroups.firstOrNull { it.group.isEnemy() }
        val mine = labeledGroups.firstOrNull { it.group.isMine() }

        if (enemy != null && mine != null)
            enemy to mine         // враг слева, я справа
        else
            labeledGroups[0] to labeledGroups[1]  // дефолт, чтобы не падать
    }

    Column(modifier = modifier.fillMaxWidth()) {
        // The speed-up button appears only when the local player owns at least one army on this
        // tile.
        if (tile.armies.any { it.owner == localPlayer }){
            Button(
                onClick = onSpeedUp,
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, Color.Gray, RoundedCornerShape(8.dp)),
                shape = RectangleShape,
                contentPadding = PaddingValues(0.dp)
            ){
                SpeedBar(
                    progress = 0.5f,
                    id = null,
                    color = null,
                )
            }
        }
        CombatantLane(
            label = leftGroup.label,
            combatants = leftGroup.group,
            targetIds = targetIds,
            localPlayer = localPlayer,
            onChangeTarget = onChangeTarget
        )

        Spacer(Modifier.height(8.dp))

        CombatantLane(
            label = rightGroup.label,
            combatants = rightGroup.group,
            targetIds = targetIds,
            localPlayer = localPlayer,
            onChangeTarget = onChangeTarget
        )
        // Animates in or out when the policy result changes between tiles.
        AnimatedVisibility(
            visible = showTileHp
        ) {
            Column {
                Text("Tile HP")
                HealthBar(
                    currentHealth = tile.hp.current,
                    maxHealth = tile.hp.full,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

@Composable
fun CombatantLane(
    label: String,
    combatants: List<CombatantGroup>,
    targetIds: Set<Long>,
    localPlayer: String,
    modifier: Modifier = Modifier,
    onChangeTarget: (targetId: Long) -> Unit
) {
    // An empty side renders nothing, including its label.
    if (combatants.isEmpty()) return
    Column {
        Text(label)

        // At most three groups per row, spread evenly; the lane's modifier is passed to each group
        // block, not to this row or its column.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            itemVerticalAlignment = Alignment.CenterVertically,
            maxItemsInEachRow = 3,
        ) {
            // Набор целей и колбэк приходят сверху
            // Список групп приходит сверху
            combatants.forEach { group ->
                CombatantGroupBlock(
                    group = group,
                    targetIds = targetIds,
                    modifier = modifier,
                    localPlayer = localPlayer,
                    onChangeTarget = onChangeTarget,
                )
            }
        }
    }
}


/**
 * UI-блок, который напрямую рендерит CombatantGroup.
 *
 * @param group     данные группы (без доп. логики внутри)
 * @param targetIds множество id юнитов, которые являются целью хотя бы одной
 *                  армии (рассчитывается наверху)
 */
@Composable
fun CombatantGroupBlock(
    group: CombatantGroup,
    targetIds: Set<Long>,
    localPlayer: String,
    modifier: Modifier = Modifier,
    onChangeTarget: (targetId: Long) -> Unit,
) {
    val colorProvider = rememberColorProvider()

    OutlinedCard(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Column(
            modifier = Modifier.padding(12.dp)
        ) {

            // Header group
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick does nothing, so the chip only shows the owner's colour and a label such
                // as "Армия 3" for an army group with three cards.
                AssistChip(
                    modifier = Modifier
                        .background(color = colorProvider.colorFor(group.owner)),
                    onClick = {},
                    label = {
                        Text(group.kind.readable()+" ${group.cards.size}")
                    }
                )
            }

            Spacer(Modifier.height(8.dp))

            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                itemVerticalAlignment = Alignment.CenterVertically,
                maxItemsInEachRow = 3,
            ) {
                // isSelected comes only from targetIds, so a card is highlighted whenever any army
                // targets it, whoever owns it.
                group.cards.forEach { card ->
                    CombatantCard(
                        card = card,
                        isSelected = card.id in targetIds,
                        localPlayer = localPlayer,
                        cardOwnerId = group.owner,
                        onChangeTarget = onChangeTarget,
                    )
                }
            }
        }
    }
}

/**
 * Одна карта боевой группы.
 *
 * @param card      данные юнита/структуры
 * @param isSelected true, если это целевой объект (т.е. есть армия,
 *                   которая таргетит эту карту)
 * @param onChangeTarget вызвать, когда пользователь хочет назначить цель (изменение таргета)
 */
@Composable
fun CombatantCard(
    card: Card,
    isSelected: Boolean,
    localPlayer: String,
    cardOwnerId: String?,
    modifier: Modifier = Modifier,
    onChangeTarget: (targetId: Long) -> Unit
) {
    val colorProvider = rememberColorProvider()
    // The selection border is yellow on the local player's own cards and in the local player's
    // colour on everyone else's, while the fill is always in the card owner's colour.
    val localColor = if (cardOwnerId == localPlayer) Color.Yellow else colorProvider.colorFor(localPlayer)
    val ownerColor = colorProvider.colorFor(cardOwnerId)
    SelectableCard(
        card = card,
        isSelected = isSelected,
        selectedBorderColor = localColor,
        backgroundColor = ownerColor,
    ) {
        // Clicks on the local player's own cards are ignored; any card whose owner differs,
        // including a null owner, reports its id as the new target.
        if (localPlayer != cardOwnerId) onChangeTarget(card.id)
    }
}
