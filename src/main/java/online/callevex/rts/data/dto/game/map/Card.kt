package online.callevex.rts.data.dto.game.map

/**
 * What a unit and a structure share: a card shows its type's image and its hit points.
 */
interface Card {
    val type: DrawableType
    val hp: HP
    /**
     * Identifies the card; Army.targetId refers to a card by this id.
     */
    val id: Long
}
