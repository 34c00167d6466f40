/*
 * Renders a map structure as a card whose body depends on its state, plus a purchase button and a
 * plain-text summary. StructureCard picks one of three views from buildTime and workTime. Each
 * view draws StructureScreenInfo through CommonStructureInfo, and only the owner gets the controls
 * below it. The controls split activeActions by subtype into ActionCategoryBlock rows of buttons.
 * Every button only forwards a GameEvent built from the structure id, the coordinates and the
 * chosen action, so the game state itself changes elsewhere.
 */
package online.callevex.rts.ui.screen.game

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlin.time.Duration
import online.callevex.rts.data.dto.game.BuyUpgradeParams
import online.callevex.rts.data.dto.game.SpeedUpParams
import online.callevex.rts.data.dto.game.map.Coordinates
import online.callevex.rts.data.dto.game.map.Structure
import online.callevex.rts.data.dto.game.values.Action
import online.callevex.rts.data.dto.game.values.ArmorUpgrade
import online.callevex.rts.data.dto.game.values.ClickUpgrade
import online.callevex.rts.data.dto.game.values.Gain
import online.callevex.rts.data.dto.game.values.Hire
import online.callevex.rts.data.dto.game.values.Upgrade
import online.callevex.rts.data.dto.game.values.WeaponUpgrade
import online.callevex.rts.ui.screen.common.HealthBar
import online.callevex.rts.ui.screen.common.ImageSizes
import online.callevex.rts.ui.screen.common.PlusIcon
import online.callevex.rts.ui.screen.common.TimeLeftComponent
import online.callevex.rts.ui.screen.common.UIImage
import online.callevex.rts.ui.viewmodel.GameEvent

@Composable
fun StructureCard(
    structure: Structure,
    coordinates: Coordinates,
    isOwner: Boolean,
    onEvent: (GameEvent) -> Unit
) {
    // The branches are checked in order, so buildTime wins over workTime. A structure that has
    // both set shows the building view and none of its hiring controls.
    when {
        structure.buildTime != null -> StructureBuildingView(structure, coordinates, isOwner, onEvent)
        structure.workTime != null -> StructureHiringView(structure, coordinates, isOwner, onEvent)
        else -> StructureIdleView(structure, coordinates, isOwner, onEvent)
    }
}
/**
 * Only the structure is used to draw this, so the shared header looks the same in all three state
 * views.
 */
@Composable
fun CommonStructureInfo(
    structure: Structure,
    coordinates: Coordinates,
    isOwner: Boolean,
    onEvent: (GameEvent) -> Unit
){
    Column () {
        StructureScreenInfo(structure = structure)
    }
}
@Composable
fun StructureIdleView(
    structure: Structure,
    coordinates: Coordinates,
    isOwner: Boolean,
    onEvent: (GameEvent) -> Unit
) {
    // The outer column, padding and bordered shape here are repeated exactly in the building and
    // hiring views, so the three states share one frame.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
    ) {
        CommonStructureInfo(structure, coordinates, isOwner, onEvent)
        // Non-owners get only the read-only header. Every button below is built for owners only.
        if(isOwner){
            // filterIsInstance splits one activeActions list into Gain, Hire and Upgrade groups
            // shown in that fixed order. An action of any other type gets no button here.
            val gains = structure.activeActions.filterIsInstance<Gain>()
            // The click sends only the structure id and coordinates, not the Gain action. If a
            // structure had two Gain actions, both buttons would emit the same GainRes event.
            ActionCategoryBlock("Gain", gains) { action ->
                Button(
                    onClick = { onEvent(GameEvent.GainRes(structure.id, coordinates))},
                    modifier = Modifier
                        .wrapContentWidth()
                        .heightIn(min = 40.dp),
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp, Color.Gray),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    // Each resource in the gain map gets its own icon and amount, so a gain of two
                    // resources shows two icon-and-number pairs inside one button.
                    action.gain.entries.forEach { entry ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            UIImage(entry.key.toDrawableRes(), size = ImageSizes.MEDIUM)
                            Text(entry.value.toString())
                        }
                    }
                }
            }
            val hires = structure.activeActions.filterIsInstance<Hire>()
            ActionCategoryBlock("Hire", hires) { action ->
                Button(
                    modifier = Modifier
                        .wrapContentWidth()
                        .heightIn(min = 40.dp),
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp, Color.Gray),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    onClick = {
                        onEvent(GameEvent.BuyUnit(
                            action.unitType,
                            coordinates,
                            structure.id))
                    }
                ) {
                    // The unit icon comes first at medium size, then each cost entry at small
                    // size, so the hired unit stands out from what it costs.
                    UIImage(action.unitType.toDrawableRes(), size = ImageSizes.MEDIUM)
                    action.cost.entries.forEach { entry ->
                        Row(verticalAlignment = Alignment.Top) {
                            UIImage(entry.key.toDrawableRes(), size = ImageSizes.SMALL)
                            Text(entry.value.toString())
                        }
                    }
                }
            }
            val upgrades = structure.activeActions.filterIsInstance<Upgrade>()
            ActionCategoryBlock("Upgrade", upgrades) { action ->
                Button(
                    modifier = Modifier
                        .wrapContentWidth()
                        .heightIn(min = 40.dp),
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp, Color.Gray),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    onClick = {onEvent(GameEvent.BuyUpgrade(BuyUpgradeParams(
                        coordinates,
                        structure.id,
                        action
                    )))}
                ) {
                    // This when is an expression with no else branch, so a new Upgrade subtype
                    // makes this call fail to compile until it gets a label here.
                    val text = when(action){
                        is ArmorUpgrade -> "Armor"
                        is ClickUpgrade -> "Click"
                        is WeaponUpgrade -> "Weapons"
                    }
                    PlusIcon()
                    Text(text)
                    action.cost.entries.forEach { entry ->
                        Row(verticalAlignment = Alignment.Top) {
                            UIImage(entry.key.toDrawableRes(), size = ImageSizes.SMALL)
                            Text(entry.value.toString())
                        }
                    }
                }
            }
        }
    }
}
@Composable
fun StructureBuildingView(
    structure: Structure,
    coordinates: Coordinates,
    isOwner: Boolean,
    onEvent: (GameEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
    ) {
        CommonStructureInfo(structure, coordinates, isOwner, onEvent)
        // The buildTime null check repeats StructureCard's test, so this view draws no timer even
        // if it is called directly with a null buildTime.
        if(isOwner && structure.buildTime != null){
            val buildTime = structure.buildTime
            TimeLeftComponent(
                buildTime,
                "Building"
            ) {
                // Speeding up a build sends StructureSpeedUpParams, while the hiring view sends
                // UnitSpeedUpParams. The server-side action is chosen by this params type, not by
                // the label text.
                onEvent(GameEvent.SpeedUp(SpeedUpParams.StructureSpeedUpParams(coordinates, structure.id)))
            }
        }
    }
}
@Composable
fun StructureHiringView(
    structure: Structure,
    coordinates: Coordinates,
    isOwner: Boolean,
    onEvent: (GameEvent) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
    ) {
        CommonStructureInfo(structure, coordinates, isOwner, onEvent)
        if(isOwner){
            // Each queued unit is shown as its enum name plus the raw toString of its buildTime,
            // not through formatDuration.
            if(structure.queue.isNotEmpty()){
                structure.queue.forEach { build ->
                    Card {
                        Row(verticalAlignment = Alignment.Top) {
                            Text(build.unitType.name+" "+build.buildTime)
                        }
                    }
                }
            }
            // Hire buttons stay available while a hire is running, so the owner can add more units
            // to the queue from this view.
            val hires = structure.activeActions.filterIsInstance<Hire>()
            ActionCategoryBlock("Hire", hires) { action ->
                Button (
                    modifier = Modifier
                        .wrapContentWidth()
                        .heightIn(min = 40.dp),
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp, Color.Gray),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    onClick = {onEvent(GameEvent.BuyUnit(
                        action.unitType,
                        coordinates,
                        structure.id))}
                ){
                    UIImage(action.unitType.toDrawableRes(), size = ImageSizes.MEDIUM)
                    action.cost.entries.forEach{ entry ->
                        Row(verticalAlignment = Alignment.Top) {
                            UIImage(entry.key.toDrawableRes(), size = ImageSizes.SMALL)
                            Text(entry.value.toString())
                        }
                    }
                }
            }
            // The workTime check is still needed although StructureCard already tested it, because
            // this composable is public and the timer takes a non-null value.
            if(structure.workTime != null){
                val workTime = structure.workTime
                TimeLeftComponent(
                    workTime,
                    "Hiring"
                ) {
                    onEvent(GameEvent.SpeedUp(
                        SpeedUpParams.UnitSpeedUpParams(coordinates, structure.id))
                    )
                }
            }
        }
    }
}
@Composable
fun StructureScreenInfo(structure: Structure){
    val drawableRes = structure.type.toDrawableRes()
    // maxItemsInEachRow = 3 puts the image, name and health bar on the first row. Resource-rate
    // and effect cards then wrap into further rows of at most three. The two padding modifiers add
    // up inside the border, giving 20dp above and below and 12dp at the sides.
    FlowRow (
        modifier = Modifier
            .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        itemVerticalAlignment = Alignment.CenterVertically,
        maxItemsInEachRow = 3
    ){
        Image(
            painter = painterResource(id = drawableRes),
            contentDescription = null,
            modifier = Modifier.size(ImageSizes.DEFAULT)
        )
        Text(
            text = structure.type.toString(),
            style = MaterialTheme.typography.titleMedium
        )
        HealthBar(structure.hp.current, structure.hp.full)
        // Each passive income entry is shown with a "/s" suffix. For example, a map entry with
        // value 2 reads "2/s" next to that resource's icon.
        structure.resourcesPerSec.entries.forEach { entry ->
            Card(
                modifier = Modifier.padding(4.dp)
            ){
                Row(verticalAlignment = Alignment.Top) {
                    UIImage(entry.key.toDrawableRes(), size = ImageSizes.SMALL)
                    Text(entry.value.toString() + "/s")
                }
            }
        }
        // Effects are drawn as raw toString text of their action and value, with no icon.
        structure.effects.forEach { effect ->
            Card(
                modifier = Modifier.padding(4.dp)
            ){
                Row(verticalAlignment = Alignment.Top) {
                    Text(effect.action.toString() + " " + effect.value.toString())
                }
            }
        }
    }
}
/**
 * Minutes are not taken modulo 60, so hours fold into the minute field. For example, 125 seconds
 * gives minutes 2 and seconds 5, which is "02:05". 3725 seconds gives 62 and 5, which is "62:05".
 * Fractions of a second are truncated.
 */
fun formatDuration(duration: Duration): String {
    val minutes = duration.inWholeMinutes
    val seconds = duration.inWholeSeconds % 60
    return "%02d:%02d".format(minutes, seconds)
}
/**
 * The click hands the whole Structure back to the caller, so the caller decides what a purchase
 * means. The card only shows the structure type icon and its cost entries.
 */
@Composable
fun BuyStructureCard(
    structure: Structure,
    onClick: (Structure) -> Unit
) {
    Button(
        onClick = {onClick(structure)},
        modifier = Modifier
            .wrapContentWidth()
            .heightIn(min = 40.dp),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, Color.Gray),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
    ) {
        Row(
            modifier = Modifier.wrapContentWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            UIImage(structure.type.toDrawableRes())
            structure.cost.entries.forEach { entry ->
                Row(verticalAlignment = Alignment.Top) {
                    UIImage(entry.key.toDrawableRes(), size = ImageSizes.SMALL)
                    Text(entry.value.toString())
                }
            }
        }
    }
}
/**
 * Generic over the Action subtype so that the caller's renderAction receives the already filtered
 * type, such as Gain, and can read its fields without a cast.
 */
@Composable
fun <T : Action> ActionCategoryBlock(
    title: String,
    actions: List<T>,
    renderAction: @Composable (T) -> Unit
) {
    // Returning early on an empty list hides the whole category, including its title and plus
    // icon. A structure with no Hire actions therefore shows no "Hire" row at all.
    if (actions.isEmpty()) return
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        PlusIcon()
        Text(
            text = title,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(vertical = 4.dp)
        )
        // The buttons wrap into rows of at most three with 4dp between rows. Because this FlowRow
        // sits inside a Row after the title, it takes the width left over beside the title.
        FlowRow(
            Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalArrangement = Arrangement.spacedBy(4.dp),
            itemVerticalAlignment = Alignment.CenterVertically,
            maxItemsInEachRow = 3
        ) {
            actions.forEach { action ->
                renderAction(action)
            }
        }
    }
}

/**
 * Builds a plain text summary from the same Structure fields: type, cost, passive income and
 * actions. It uses no icons and no event callbacks.
 */
@Composable
fun StructureInfo(
    structure: Structure
) {
    Column {
        Text(structure.type.toString())
        Text("Cтоимость")
        FlowRow{
            structure.cost.forEach { (resource, quantity) ->
                Text("$resource: $quantity")
            }
        }
        Text("Пассивно")
        FlowRow {
            // Passive income is joined into one string such as "key=value ,key=value " rather than
            // one Text per entry.
            Text(structure.resourcesPerSec.entries.joinToString(",") { "${it.key}=${it.value} " })
        }
        Text("Умеет")
        FlowRow{
            structure.activeActions.forEach {
                // Gain and Hire actions are turned into their descriptive text here. Gain lists
                // every resource it produces, and Hire names the unit type followed by a trailing
                // comma.
                val text = when(it){
                    is Gain -> "Добывать " + it.gain.entries.joinToString(",") { "${it.key}=${it.value}" }
                    is Hire -> "Нанимать " + it.unitType + ", "
                    is ArmorUpgrade -> TODO()
                    is ClickUpgrade -> TODO()
                    is WeaponUpgrade -> TODO()
                }
                Text(text)
            }
        }
    }
}
