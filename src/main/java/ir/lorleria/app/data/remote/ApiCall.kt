package ir.lorleria.app.data.remote

import kotlinx.serialization.json.Json

/** JSON config for the network. */
val NetworkJson: Json = Json {
    encodeDefaults = true
    // An unknown response field makes decoding throw rather than be dropped.
    ignoreUnknownKeys = false
    isLenient = false
    explicitNulls = false
}
