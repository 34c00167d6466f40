/*
 * Decodes a bitmap for every structure, unit, resource and game image when the loader is built,
 * and serves lookups from that map. Any type missing from the map gets a placeholder bitmap
 * instead. Koin registers it as the single ImageLoader, with the plus icon as the placeholder.
 */
package online.callevex.rts.ui.viewmodel.gamemap

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import online.callevex.rts.R
import online.callevex.rts.logE
import online.callevex.rts.data.dto.game.map.DrawableType
import online.callevex.rts.data.dto.game.values.GameImage
import online.callevex.rts.data.dto.game.values.Resource
import online.callevex.rts.data.dto.game.values.StructureType
import online.callevex.rts.data.dto.game.values.UnitType
import org.koin.dsl.module

class AndroidImageLoader(
    val context: Context,
    private val placeholderRes: Int
) : ImageLoader {
    /**
     * This is lazy, so the placeholder is decoded only the first time a lookup misses.
     */
    private val placeholder: ImageBitmap by lazy { load(placeholderRes) }

    val images: Map<DrawableType, ImageBitmap> = buildMap {
        for (type in StructureType.entries + UnitType.entries + Resource.entries + GameImage.entries) {
            runCatching {
                // A failure here is logged and the type is left out of the map, so later lookups
                // for it return the placeholder.
                put(type, load(type.toDrawableRes()))
            }.onFailure {
                logE("Failed to load image")
            }
        }
    }

    fun load(resId: Int): ImageBitmap {
        // The !! throws if no drawable is found; while the map is being built, runCatching catches
        // that throw.
        val drawable: Drawable = ContextCompat.getDrawable(context, resId)!!
        return drawable.toBitmap().asImageBitmap()
    }

    override fun get(type: DrawableType): ImageBitmap = images[type] ?: placeholder
}

val imageModule = module {
    single<ImageLoader> { AndroidImageLoader(get(), R.drawable.plus_icon) }
}
