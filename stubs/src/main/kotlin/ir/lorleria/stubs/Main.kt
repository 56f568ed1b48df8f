/*
 * Stand-in for the app's backend server (the real one can't be had here): an HTTP server on
 * 127.0.0.1 that serves every endpoint the app calls under /v1/ from the in-memory [BackendStore].
 * Its SMS part prints codes, its billing part never takes money (see BackendStore).
 * In-process: `BackendStandIn().start()` (ephemeral port), then point the app at [BackendStandIn.baseUrl]
 * with the system property `lorleria.baseUrl`. Standalone: `main [port]` (default 8080).
 */
package ir.lorleria.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class BackendStandIn(val store: BackendStore = BackendStore()) {
    private lateinit var server: HttpServer

    val port: Int get() = server.address.port

    /** The app's base URL for this server, e.g. `http://127.0.0.1:8080/v1/`. */
    val baseUrl: String get() = "http://127.0.0.1:$port/v1/"

    fun start(port: Int = 0): BackendStandIn {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { ex ->
            val reply = try {
                val raw = ex.requestBody.readBytes().decodeToString()
                val body = if (raw.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(raw).jsonObject
                val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
                    it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8)
                }
                val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                synchronized(store) { store.handle(ex.requestMethod, ex.requestURI.path, query, body, bearer) }
            } catch (r: Refusal) {
                r.reply()
            } catch (e: SerializationException) {
                Refusal(400, "BAD_REQUEST").reply()
            } catch (e: IllegalArgumentException) {
                Refusal(400, "BAD_REQUEST").reply()
            }
            reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            val bytes = reply.body?.encodeToByteArray()
            ex.responseHeaders.add("Content-Type", reply.contentType)
            ex.sendResponseHeaders(reply.status, if (bytes == null) -1 else bytes.size.toLong())
            bytes?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
        store.origin = "http://127.0.0.1:${this.port}"
        return this
    }

    fun stop() = server.stop(0)

    /** The last SMS code "sent" to [phone] (any spelling of an Iranian mobile number). */
    fun lastCode(phone: String): String? = store.lastCode(phone)
}

fun main(args: Array<String>) {
    val backend = BackendStandIn().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in listening at ${backend.baseUrl}")
}
