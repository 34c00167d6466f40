package online.callevex.rts.data.dto.game.map

/**
 * A type that has an image.
 */
interface DrawableType {
    /**
     * Returns an Android drawable resource id for this type's image.
     */
    fun toDrawableRes(): Int
}
