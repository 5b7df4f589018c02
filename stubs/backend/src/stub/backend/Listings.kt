// A small working replacement of the TurkeyHomes backend server, written from the app's callers
// (API/API.kt, service/APIManager.kt, model/Property.kt, controller/SearchFragment.kt and
// SearchResultsFragment.kt): the listings held in resources/listings.json, their search, prices in
// the requested currency and the placeholder pictures the listings' image paths point at.
package stub.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object Listings {
    const val PAGE_SIZE = 10

    /** Units of each currency per pound (model/Currency.kt keys). */
    val rates = mapOf("GBP" to 1.0, "EUR" to 1.17, "USD" to 1.27, "TRY" to 41.0)

    /** Listings as stored: relative image paths, prices in each listing's own currency. */
    val all: List<JsonObject> = JsonParser.parseReader(
        Listings::class.java.getResourceAsStream("/listings.json")!!.reader(Charsets.UTF_8)
    ).asJsonArray.map { it.asJsonObject }

    private val pictures = HashMap<String, ByteArray>()

    /** Search params as SearchFragment.createParams sends them; empty values mean no filter. */
    fun search(q: Map<String, String>, baseUrl: String): JsonObject {
        val currency = q["currency"]?.takeIf { it in rates } ?: "GBP"
        val keyword = q["keyword"].orEmpty().trim().lowercase()
        val from = q["price_from"]?.toDoubleOrNull()
        val to = q["price_to"]?.toDoubleOrNull()
        var found = all.filter { p ->
            (keyword.isEmpty() || searchText(p).contains(keyword)) &&
                matches(p, q["region"], q["type"], q["bedrooms"]?.toIntOrNull(), q["bathrooms"]?.toIntOrNull()) &&
                inRange(p, currency, from, to)
        }
        found = when (q["sort"]) {
            "newest" -> found.sortedByDescending { it["created"].asString }
            "popular" -> found.sortedByDescending { it["views"].asInt }
            "price-asc" -> found.sortedBy { priceIn(it, "GBP") }
            "price-desc" -> found.sortedByDescending { priceIn(it, "GBP") }
            else -> found
        }
        val page = q["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val answer = JsonObject()
        answer.add("0", toAnswer(found.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE), currency, baseUrl))
        answer.addProperty("pagesCount", (found.size + PAGE_SIZE - 1) / PAGE_SIZE)
        return answer
    }

    /** Listings matching a saved alert preference (AlarmEditor's keys), prices in pounds. */
    fun forPreference(pref: JsonObject, baseUrl: String): JsonArray {
        fun value(key: String) = pref[key]?.takeIf { !it.isJsonNull }
        val region = value("region")?.asString?.replace("region-", "", true)
        val from = value("priceFrom")?.asDouble
        val to = value("priceTo")?.asDouble?.takeIf { it > 0 }
        return toAnswer(all.filter {
            matches(it, region, value("type")?.asString, value("bedRooms")?.asInt, value("bathRooms")?.asInt) &&
                inRange(it, "GBP", from, to)
        }, "GBP", baseUrl)
    }

    fun exists(id: Int) = all.any { it["id"].asInt == id }

    /** Type slug as the app sends it: "Land for sale" is "land-for-sale". */
    fun typeSlug(p: JsonObject) = p["type"].asString.lowercase().replace(' ', '-')

    private fun matches(p: JsonObject, region: String?, type: String?, beds: Int?, baths: Int?): Boolean =
        (region.isNullOrEmpty() || p["location"].asJsonObject["region"].asString.equals(region, true)) &&
            (type.isNullOrEmpty() || typeSlug(p) == type.lowercase()) &&
            (beds == null || beds <= 0 || count(p, "bedrooms") >= beds) &&
            (baths == null || baths <= 0 || count(p, "bathrooms") >= baths)

    /** A price filter leaves out listings with price on application. */
    private fun inRange(p: JsonObject, currency: String, from: Double?, to: Double?): Boolean {
        if (from == null && to == null) return true
        if (p["poa"].asBoolean) return false
        val price = priceIn(p, currency)
        return (from == null || price >= from) && (to == null || price <= to)
    }

    private fun count(p: JsonObject, key: String) = p[key]?.takeIf { !it.isJsonNull }?.asInt ?: 0

    private fun searchText(p: JsonObject): String {
        val location = p["location"].asJsonObject
        return listOf(p["title"].asString, p["shortTitle"].asString, p["description"].asString, p["code"].asString,
            location["town"].asString, location["region"].asString, p["tags"].asJsonArray.joinToString(" ") { it.asString },
            p["facilities"].asJsonArray.joinToString(" ") { it.asString })
            .joinToString(" ").lowercase()
    }

    fun priceIn(p: JsonObject, currency: String): Double =
        Math.round(p["price"].asDouble / rates.getValue(p["currency"].asString) * rates.getValue(currency)).toDouble()

    /** Copies with the price in currency and absolute image URLs; the stub-only fields are left out. */
    private fun toAnswer(list: List<JsonObject>, currency: String, baseUrl: String): JsonArray {
        val array = JsonArray()
        for (p in list) {
            val copy = p.deepCopy()
            copy.remove("created")
            copy.remove("views")
            copy.addProperty("price", priceIn(p, currency))
            copy.addProperty("currency", currency)
            val images = JsonArray()
            p["images"].asJsonArray.forEach { images.add(baseUrl + it.asString) }
            copy.add("images", images)
            array.add(copy)
        }
        return array
    }

    /** A solid-colour PNG for an image path some listing holds, else null. */
    @Synchronized
    fun picture(path: String): ByteArray? {
        if (all.none { p -> p["images"].asJsonArray.any { it.asString == path } }) return null
        return pictures.getOrPut(path) {
            val image = BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB)
            val rgb = Color.HSBtoRGB((path.hashCode() and 0xFFFF) / 65535f, 0.45f, 0.85f)
            image.setRGB(0, 0, image.width, image.height, IntArray(image.width * image.height) { rgb }, 0, image.width)
            val out = ByteArrayOutputStream()
            ImageIO.write(image, "png", out)
            out.toByteArray()
        }
    }
}
