// Stand-in for the catalog web API that NetworkService calls, which can't be reached here: a small server on
// loopback that answers from catalog.json beside this file and serves placeholder.png for product images.
package catalogapi

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * GET /v1?url=/category/<urlValue> answers {"catalog": {...}} with the category's children and products;
 * GET /images/<name> serves a file of this folder. Port 0 takes a free port.
 */
class CatalogApiServer(port: Int = 0) {

    private val dir = File("stubs/catalog-api")
    private val root = JsonParser().parse(File(dir, "catalog.json").readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int
        get() = server.address.port

    /** The address to give NetworkService as zubr.baseUrl. */
    val baseUrl: String
        get() = "http://127.0.0.1:$port/"

    init {
        server.createContext("/v1") { exchange ->
            val url = exchange.requestURI.rawQuery.orEmpty().split("&")
                .firstOrNull { it.startsWith("url=") }
                ?.let { URLDecoder.decode(it.removePrefix("url="), "UTF-8") }
            val category = url?.let { find(root, it.removePrefix("/category/")) }
            if (category == null)
                send(exchange, 404, "application/json", "{}".toByteArray())
            else
                send(exchange, 200, "application/json", answer(category).toString().toByteArray())
        }
        server.createContext("/images/") { exchange ->
            val file = File(dir, exchange.requestURI.path.removePrefix("/images/"))
            if (file.isFile)
                send(exchange, 200, "image/png", file.readBytes())
            else
                send(exchange, 404, "text/plain", "not found".toByteArray())
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun JsonObject.list(key: String): List<JsonObject> =
        getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

    /** The category whose urlValue is given, searched depth first from category. */
    private fun find(category: JsonObject, urlValue: String): JsonObject? {
        if (category.get("urlValue").asString == urlValue)
            return category
        return category.list("categories").firstNotNullOfOrNull { find(it, urlValue) }
    }

    /** Both widgets of the page; one with nothing in it is left out. */
    private fun answer(category: JsonObject): JsonObject {
        val catalog = JsonObject()
        val children = category.list("categories")
        if (children.isNotEmpty())
            catalog.add("searchCategorySubtree", widget("searchCategorySubtree-211803-default-1", "categories",
                children.map(::node)))
        val products = category.list("products")
        if (products.isNotEmpty())
            catalog.add("searchResultsV2", widget("searchResultsV2-207448-default-1", "items", products.map(::item)))
        return JsonObject().apply { add("catalog", catalog) }
    }

    private fun widget(name: String, key: String, entries: List<JsonObject>) = JsonObject().apply {
        add(name, JsonObject().apply { add(key, JsonArray().apply { entries.forEach(::add) }) })
    }

    private fun node(category: JsonObject): JsonObject = JsonObject().apply {
        add("info", JsonObject().apply {
            add("name", category.get("name"))
            add("urlValue", category.get("urlValue"))
        })
        add("categories", JsonArray().apply { category.list("categories").map(::node).forEach(::add) })
    }

    private fun item(product: JsonObject): JsonObject = JsonObject().apply {
        add("images", JsonArray().apply { add(baseUrl + "images/" + product.get("image").asString) })
        add("cellTrackingInfo", JsonObject().apply {
            for (key in listOf("title", "price", "freeRest"))
                add(key, product.get(key))
        })
    }
}
