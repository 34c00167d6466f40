/*
 * Draws drawable resources as images of one fixed size. PlusIcon routes a single drawable through
 * UIImage, which loads it with painterResource and adds the size to the caller's modifier.
 */
package online.callevex.rts.ui.screen.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import online.callevex.rts.R

@Composable
fun UIImage(
    @DrawableRes id: Int,
    description: String? = null,
    size: Dp = ImageSizes.DEFAULT,
    modifier: Modifier = Modifier
) {
    Image(
        painter = painterResource(id = id),
        contentDescription = description,
        modifier =modifier.size(size)
    )
}

@Composable
fun PlusIcon(size: Dp = ImageSizes.DEFAULT) {
    // With no description passed, accessibility services treat the icon as decorative.
    UIImage(R.drawable.plus_icon, size = size)
}
