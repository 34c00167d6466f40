/*
 * Marker interface with no members, which MapVector implements.
 */
package online.callevex.rts.data.dto.game.map

interface SelectableIdentifier
