/*
 * Fixed dp image sizes, from SMALL at 20 up to LARGE at 50.
 */
package online.callevex.rts.ui.screen.common

import androidx.compose.ui.unit.dp

object ImageSizes {
    val MEDIUM = 30.dp
    val SMALL = 20.dp
    val DEFAULT = 40.dp
    val LARGE = 50.dp
}
