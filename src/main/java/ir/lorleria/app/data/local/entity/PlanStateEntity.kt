package ir.lorleria.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The single cached plan row; [features] is a sorted comma list. */
@Entity(tableName = "plan_state")
data class PlanStateEntity(
    @PrimaryKey val id: Int = ROW_ID,
    val plan: String,
    val plusUntil: String?,
    val maxLists: Int?,
    val statsDays: Int?,
    val features: String,
    val updatedAt: String,
) {
    companion object {
        const val ROW_ID = 1
    }
}
