package ir.lorleria.app.data.local

import ir.lorleria.app.domain.model.Recurrence
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** The recurrence rule as JSON: text in the tasks table, a JSON object in outbox payloads. */
object RecurrenceJson {
    private val json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
    }

    fun encode(r: Recurrence): String = json.encodeToString(Recurrence.serializer(), r)

    /** Null, blank or unreadable text gives null, so a bad column shows as no recurrence. */
    fun decode(raw: String?): Recurrence? =
        raw?.takeIf { it.isNotBlank() }?.let { runCatching { json.decodeFromString(Recurrence.serializer(), it) }.getOrNull() }

    fun encodeForWire(r: Recurrence): JsonElement = json.encodeToJsonElement(Recurrence.serializer(), r)
}
