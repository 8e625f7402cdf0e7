// Stand-in for the outside HTTP APIs that ApiHosts names (the ring and video catalogue, the app's
// own server's agreement links, the phone-area lookup), which cannot be reached here. It serves
// their routes on this machine from stubs/server/catalogue.json: columns and their sub-columns by
// id, videos and rings of a column paged by px and ps, search by w (no data when nothing
// matches), hot words, agreement links, a number's area by its first seven digits, and media/ and
// the wallpaper host's bizhi/ as the plain placeholder image. Catalogue routes check the key `a`
// against the one that the key service stand-in (KeyInfro) hands out. Started by the run harness
// and the tests; `-Dqtang.api.host=<url>` points the app at it.
package com.stub.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ny.key.KeyInfro
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubApiServer(private val root: File = File("stubs/server")) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/"
    private val data = JsonParser.parseString(File(root, "catalogue.json").readText().replace("{host}", url)).asJsonObject

    init {
        server.createContext("/") { exchange ->
            val query = query(exchange)
            val path = exchange.requestURI.path
            when {
                path.startsWith("/media/") || path.startsWith("/bizhi/") -> send(exchange, 200, File(root, "media/cover.png").readBytes(), "image/png")
                path.startsWith("/doc/") -> send(exchange, 200, "<html><body>${path.substringAfterLast('/')}</body></html>".toByteArray(), "text/html")
                path.endsWith("protocol/config/getConfig.json") ->
                    json(exchange, JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("message", "ok")
                        add("data", data["agreements"])
                    })
                path == "/phonearea.php" -> json(exchange, JsonObject().apply {
                    add("data", data["areas"].asJsonObject[query["number"].orEmpty().take(7)])
                })
                !path.startsWith("/p/") -> send(exchange, 404, ByteArray(0), "text/plain")
                query["a"] != KeyInfro.CATALOGUE_KEY -> send(exchange, 403, "bad key".toByteArray(), "text/plain")
                path == "/p/q_col_sub" -> json(exchange, JsonObject().apply {
                    add("data", JsonObject().apply { add("cols", data["columns"].asJsonObject[query["id"]] ?: JsonArray()) })
                })
                path == "/p/q_colres_vr" -> json(exchange, page(data["videos"].asJsonObject[query["id"]], query))
                path == "/p/q_colres" -> json(exchange, page(data["rings"].asJsonObject[query["id"]], query))
                path == "/p/q_skw" -> json(exchange, JsonObject().apply { add("data", data["hotWords"]) })
                path == "/p/search" -> {
                    val word = query["w"].orEmpty()
                    val found = JsonArray()
                    data["rings"].asJsonObject.entrySet().flatMap { it.value.asJsonArray }
                        .filter { ring -> listOf("title", "singer").any { ring.asJsonObject[it].asString.contains(word) } }
                        .distinctBy { it.asJsonObject["id"].asString }
                        .forEach { found.add(it) }
                    // Nothing found answers with no data, as the catalogue does.
                    json(exchange, if (found.isEmpty) JsonObject() else page(found, query))
                }
                else -> send(exchange, 404, ByteArray(0), "text/plain")
            }
        }
    }

    /** The px-th page of ps items (px counts from 0). */
    private fun page(items: com.google.gson.JsonElement?, query: Map<String, String>): JsonObject {
        val all = items?.asJsonArray ?: JsonArray()
        val size = query["ps"]?.toIntOrNull() ?: 20
        val from = (query["px"]?.toIntOrNull() ?: 0) * size
        val page = JsonArray()
        for (i in from until minOf(from + size, all.size())) page.add(all[i])
        return JsonObject().apply { add("data", page) }
    }

    private fun query(exchange: HttpExchange) = (exchange.requestURI.rawQuery ?: "").split('&')
        .filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun json(exchange: HttpExchange, body: JsonObject) =
        send(exchange, 200, Gson().toJson(body).toByteArray(), "application/json; charset=utf-8")

    private fun send(exchange: HttpExchange, code: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
        exchange.close()
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
