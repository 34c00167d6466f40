/*
 * Serializable group of UnitStats for archer, soldier and rider; decoding needs all three.
 */
package online.callevex.rts.data.dto.params

import kotlinx.serialization.Serializable

@Serializable
data class UnitProperties(
    val archer: UnitStats,
    val soldier: UnitStats,
    val rider: UnitStats
)
