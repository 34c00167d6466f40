/*
 * Serializable stats for one unit kind: integer maxHp and strength, both required when decoding.
 */
package online.callevex.rts.data.dto.params

import kotlinx.serialization.Serializable

@Serializable
data class UnitStats(
    val maxHp: Int,
    val strength: Int
)
