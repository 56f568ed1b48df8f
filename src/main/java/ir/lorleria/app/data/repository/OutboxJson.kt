package ir.lorleria.app.data.repository

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive

/**
 * The shared JSON codec for the outbox.
 */
val OutboxJson = Json {
    encodeDefaults = true
    // Null properties are left out when encoding, and missing nullable ones decode as null.
    explicitNulls = false
    // Extra keys in stored JSON are skipped instead of failing the decode.
    ignoreUnknownKeys = true
}

/**
 * Puts [key] as a JSON string, or as JSON `null` when [value] is null. The key is always written.
 */
fun JsonObjectBuilder.putNullable(key: String, value: String?) {
    put(key, value?.let(::JsonPrimitive) ?: JsonNull)
}

/** [putNullable] for an integer list: JSON `null` when [values] is null, otherwise the numeric array. */
fun JsonObjectBuilder.putNullableInts(key: String, values: List<Int>?) {
    put(key, if (values == null) JsonNull else JsonArray(values.map { JsonPrimitive(it) }))
}
