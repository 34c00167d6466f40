/*
 * Shows a bottom panel for one army movement, or nothing when the movement is null. The panel is a
 * full-width surface with a shadow. It holds a "Journey" TimeLeftComponent built from the
 * movement's moveTime. Below that is a flowing grid of the army's unit cards.
 */
package online.callevex.rts.ui.screen.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import online.callevex.rts.data.dto.game.values.ArmyMovement
import online.callevex.rts.ui.screen.common.TimeLeftComponent

@Composable
fun BottomArrowMenu(movement: ArmyMovement?, modifier: Modifier) {
    // Returning before any Surface is emitted means a null movement leaves no empty panel or
    // shadow on screen.
    if (movement == null) {
        return
    }
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 8.dp
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TimeLeftComponent(movement.moveTime, "Journey") {}
            // With at most three items per row, seven units wrap into rows of 3, 3 and 1, each row
            // spaced evenly.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                itemVerticalAlignment = Alignment.CenterVertically,
                maxItemsInEachRow = 3
            ) {
                // Every card is passed isSelected false and transparent colours, so the cards only
                // show units and never show a selection.
                movement.army.units.forEach { card ->
                    SelectableCard(card = card, isSelected = false, backgroundColor = Color.Transparent, selectedBorderColor = Color.Transparent )
                }
            }
        }
    }
}
