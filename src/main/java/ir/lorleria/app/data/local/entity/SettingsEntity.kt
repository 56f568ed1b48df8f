package ir.lorleria.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/** [id] is the user id; [weekendDays] is a sorted comma list such as "6,7". */
@Serializable
@Entity(tableName = "settings")
data class SettingsEntity(
    @PrimaryKey val id: String,
    val email: String?,
    val phone: String?,
    val name: String?,
    val theme: String,
    val timezone: String,
    val weekStartsOn: Int,
    val weekendDays: String,
    val onboardingSeenAt: String?,
    val updatedAt: String,
)
