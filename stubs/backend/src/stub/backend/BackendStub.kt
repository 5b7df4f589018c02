// A small working replacement of the TurkeyHomes backend server, written from the app's callers
// (API/API.kt, model/API_Utils.kt, service/APIManager.kt and the fragments that read the answers).
// Every endpoint of API.kt plus the search, images, contact and enquiry calls of APIManager, on
// 127.0.0.1 only, with all state in memory.
//
// Seeded user: test@example.com / secret123 (id 1). OAuth client: YOUR_CLIENT_ID / YOUR_CLIENT_SECRET,
// as the app sends them. Access tokens live stub.token.ttl.seconds seconds (system property,
// default 3600). Errors answer 4xx with {"detail": "..."}.
// Run alone: BackendStub.main([port]) (default 8080); point the app at it with
// -Dturkeyhomes.api.url=http://127.0.0.1:<port>/
package stub.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.Executors

object BackendStub {
    const val CLIENT_ID = "YOUR_CLIENT_ID"
    const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"

    class User(
        val id: Int, val email: String, var password: String, var firstName: String, var lastName: String,
        var phone: String, val emailWeekly: String, val emailPartner: String
    ) {
        var firebaseToken: String? = null
        var preference: JsonObject? = null
    }

    private class Token(val userId: Int, val expiresAt: Long)
    private class Failure(val code: Int, val detail: String) : Exception(detail)
    private class Answer(val code: Int, val bytes: ByteArray, val type: String = "application/json; charset=utf-8")

    val users = arrayListOf(User(1, "test@example.com", "secret123", "Test", "User", "+441234567890", "0", "0"))
    private val accessTokens = HashMap<String, Token>()
    private val refreshTokens = HashMap<String, Int>()
    /** Password recovery mails "sent", contact messages and enquiries received. */
    val recoveryMails = ArrayList<String>()
    val contacts = ArrayList<JsonObject>()
    val enquiries = ArrayList<JsonObject>()

    /** Caller address to (country, continent). */
    private val countries = mapOf(
        "127.0.0.1" to ("United Kingdom" to "Europe"),
        "0:0:0:0:0:0:0:1" to ("United Kingdom" to "Europe"),
        "10.0.2.2" to ("Turkey" to "Asia")
    )
    private val regions = setOf("alacati", "alanya", "antalya", "ayvalik", "bodrum", "bolu", "bursa", "cappadocia",
        "dalaman", "dalyan", "didim", "fethiye", "istanbul", "izmir", "kalkan", "kusadasi", "london", "marmaris",
        "sapanca", "side", "tekirdag", "trabzon", "yalova")
    private val types = setOf("", "bungalow", "apartment", "villa", "penthouse", "land-for-sale")
    private val random = SecureRandom()

    fun start(port: Int = 0): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        server.createContext("/") { handle(it) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        server.start()
        return server
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(args.getOrNull(0)?.toInt() ?: 8080)
        println("Backend stub listening on http://127.0.0.1:${server.address.port}/")
    }

    private fun handle(ex: HttpExchange) {
        val answer = try {
            synchronized(this) { route(ex) }
        } catch (f: Failure) {
            json(f.code, JsonObject().apply { addProperty("detail", f.detail) })
        } catch (e: Exception) {
            e.printStackTrace()
            json(500, JsonObject().apply { addProperty("detail", "Server error") })
        }
        ex.responseHeaders.set("Content-Type", answer.type)
        ex.sendResponseHeaders(answer.code, answer.bytes.size.toLong())
        ex.responseBody.use { it.write(answer.bytes) }
    }

    private fun route(ex: HttpExchange): Answer {
        val method = ex.requestMethod
        val path = ex.requestURI.rawPath.trim('/')
        val base = "http://127.0.0.1:${ex.localAddress.port}/"
        val userPath = Regex("api/v1/user/([^/]+)").matchEntire(path)
        return when {
            path.startsWith("images/") && method == "GET" ->
                Answer(200, Listings.picture(path) ?: fail(404, "No such image"), "image/png")
            path == "api/mobile/v1/geolocation" && method == "GET" -> geolocation(ex)
            path == "oauth" && method == "POST" -> oauth(body(ex))
            path == "api/v1/register" && method == "POST" -> register(body(ex))
            path == "api/v1/recovery-password" && method == "POST" -> recoverPassword(body(ex))
            path == "api/me" && method == "GET" -> json(200, userJson(user(ex)))
            userPath != null && method == "PATCH" -> editUser(user(ex), userPath.groupValues[1], body(ex))
            path == "api/v1/change-password" && method == "POST" -> changePassword(user(ex), body(ex))
            path == "api/authrevoke" && method == "POST" -> revoke(body(ex))
            path == "api/update-firebase-token" && method == "POST" -> {
                val u = user(ex)
                u.firebaseToken = required(body(ex), "firebaseToken")
                json(200, JsonObject())
            }
            path == "api/v1/property-preference" && method == "GET" ->
                json(200, user(ex).preference ?: fail(404, "No property preference saved"))
            path == "api/v1/property-preference/setup-preference" && method == "POST" -> setupPreference(user(ex), body(ex))
            path == "api/v1/property-preference/delete-preference" && method == "DELETE" -> {
                val u = user(ex)
                if (u.preference == null) fail(404, "No property preference saved")
                u.preference = null
                json(200, JsonObject())
            }
            path == "api/v1/property" && method == "GET" -> properties(ex, query(ex.requestURI.rawQuery), base)
            path == "api/v1/contact" && method == "POST" -> contact(body(ex))
            path == "api/v1/enquiry" && method == "POST" -> enquiry(body(ex))
            else -> fail(404, "Not found")
        }
    }

    private fun geolocation(ex: HttpExchange): Answer {
        val answer = JsonArray()
        countries[ex.remoteAddress.address.hostAddress]?.let { (country, continent) ->
            answer.add(JsonObject().apply {
                addProperty("success", true)
                addProperty("country", country)
                addProperty("continent", continent)
            })
        }
        return json(200, answer)
    }

    private fun oauth(b: JsonObject): Answer {
        if (b.str("client_id") != CLIENT_ID || b.str("client_secret") != CLIENT_SECRET) fail(401, "Unknown client")
        val user = when (b.str("grant_type")) {
            "password" -> users.find { it.email.equals(b.str("username"), true) && it.password == b.str("password") }
                ?: fail(400, "Invalid e-mail or password")
            "refresh_token" -> {
                val id = refreshTokens.remove(b.str("refresh_token")) ?: fail(400, "Invalid refresh token")
                users.first { it.id == id }
            }
            else -> fail(400, "Unsupported grant_type")
        }
        val ttl = System.getProperty("stub.token.ttl.seconds")?.toLongOrNull() ?: 3600
        val access = newToken()
        val refresh = newToken()
        accessTokens[access] = Token(user.id, System.currentTimeMillis() + ttl * 1000)
        refreshTokens[refresh] = user.id
        return json(200, JsonObject().apply {
            addProperty("access_token", access)
            addProperty("expires_in", ttl)
            addProperty("token_type", "Bearer")
            add("scope", JsonNull.INSTANCE)
            addProperty("refresh_token", refresh)
        })
    }

    private fun register(b: JsonObject): Answer {
        val fields = listOf("firstName", "lastName", "email", "phone", "password").map { required(b, it) }
        val email = fields[2]
        if (!email.contains('@')) fail(422, "The e-mail is not valid")
        if (fields[4] != b.str("passwordVerify")) fail(422, "The passwords do not match")
        if (users.any { it.email.equals(email, true) }) fail(409, "This e-mail is already registered")
        val user = User((users.maxOfOrNull { it.id } ?: 0) + 1, email, fields[4], fields[0], fields[1], fields[3],
            if (b.str("emailWeekly") == "1") "1" else "0", if (b.str("emailPartner") == "1") "1" else "0")
        users.add(user)
        return json(201, userJson(user))
    }

    private fun recoverPassword(b: JsonObject): Answer {
        val email = required(b, "email")
        val user = users.find { it.email.equals(email, true) } ?: fail(404, "No account with this e-mail")
        recoveryMails.add(user.email)
        return json(200, JsonObject().apply { addProperty("detail", "A password reset e-mail has been sent") })
    }

    private fun editUser(user: User, id: String, b: JsonObject): Answer {
        if (id.toIntOrNull() != user.id) fail(403, "You can only edit your own account")
        // Profile sends the keys firstname, lastname and phone; each one sent must not be empty.
        val names = listOf("firstname", "lastname", "phone").filter { b.has(it) }.associateWith { required(b, it) }
        names["firstname"]?.let { user.firstName = it }
        names["lastname"]?.let { user.lastName = it }
        names["phone"]?.let { user.phone = it }
        return json(200, userJson(user))
    }

    private fun changePassword(user: User, b: JsonObject): Answer {
        if (b.str("oldPassword") != user.password) fail(403, "The old password is wrong")
        user.password = required(b, "newPassword")
        return json(200, JsonObject().apply { addProperty("detail", "The password has been changed") })
    }

    /** Revokes the token given, access or refresh (RFC 7009: an unknown token is not an error). */
    private fun revoke(b: JsonObject): Answer {
        val token = required(b, "token")
        accessTokens.remove(token)
        refreshTokens.remove(token)
        return json(200, JsonObject())
    }

    /** Keeps AlarmEditor's keys; every key is answered, null when not set, as AlarmPreferences reads them. */
    private fun setupPreference(user: User, b: JsonObject): Answer {
        val pref = JsonObject()
        pref.addProperty("id", user.id)
        val type = b.str("type")
        if (type !in types) fail(422, "Unknown property type")
        pref.addProperty("type", type)
        val region = b.str("region")
        if (region.isNotEmpty() && !(region.startsWith("region-") && region.removePrefix("region-") in regions)) {
            fail(422, "Unknown region")
        }
        pref.addProperty("region", region.ifEmpty { null })
        for (key in listOf("bedRooms", "bathRooms", "priceFrom", "priceTo")) {
            val value = b.int(key)
            if (value != null && (value < 0 || key.endsWith("Rooms") && value > 10)) fail(422, "$key is out of range")
            pref.addProperty(key, value)
        }
        val from = b.int("priceFrom") ?: 0
        val to = b.int("priceTo") ?: 0
        if (to in 1 until from) fail(422, "priceFrom is above priceTo")
        user.preference = pref
        return json(200, pref)
    }

    private fun properties(ex: HttpExchange, q: Map<String, String>, base: String): Answer {
        if (q["preference"] == "1") {
            val pref = user(ex).preference ?: fail(404, "No property preference saved")
            return json(200, Listings.forPreference(pref, base))
        }
        val currency = q["currency"].orEmpty()
        if (currency.isNotEmpty() && currency !in Listings.rates) fail(422, "Unknown currency")
        return json(200, Listings.search(q, base))
    }

    private fun contact(b: JsonObject): Answer {
        val message = form(b, listOf("name", "email", "phone"))
        val departament = b.str("departament")
        if (departament.isNotEmpty() && departament.toIntOrNull() !in 1..4) fail(422, "Unknown department")
        message.addProperty("departament", departament)
        message.addProperty("message", b.str("message"))
        contacts.add(message)
        return json(201, JsonObject().apply { addProperty("id", contacts.size); addProperty("detail", "Thank you for your message") })
    }

    private fun enquiry(b: JsonObject): Answer {
        val message = form(b, listOf("name", "email", "phone", "property"))
        val property = message["property"].asString.toIntOrNull()
        if (property == null || !Listings.exists(property)) fail(404, "Unknown property")
        message.addProperty("message", b.str("message"))
        enquiries.add(message)
        return json(201, JsonObject().apply { addProperty("id", enquiries.size); addProperty("detail", "Thank you for your enquiry") })
    }

    /** The required fields of a contact or enquiry form, with the e-mail checked. */
    private fun form(b: JsonObject, keys: List<String>): JsonObject {
        val message = JsonObject()
        keys.forEach { message.addProperty(it, required(b, it)) }
        if (!message["email"].asString.contains('@')) fail(422, "The e-mail is not valid")
        return message
    }

    private fun user(ex: HttpExchange): User {
        val header = ex.requestHeaders.getFirst("Authorization").orEmpty()
        val token = accessTokens[header.removePrefix("Bearer ").trim()] ?: fail(401, "Invalid or missing access token")
        if (token.expiresAt < System.currentTimeMillis()) {
            accessTokens.remove(header.removePrefix("Bearer ").trim())
            fail(401, "The access token has expired")
        }
        return users.first { it.id == token.userId }
    }

    private fun userJson(u: User) = JsonObject().apply {
        addProperty("id", u.id)
        addProperty("email", u.email)
        addProperty("firstName", u.firstName)
        addProperty("lastName", u.lastName)
        addProperty("phone", u.phone)
        addProperty("emailWeekly", u.emailWeekly)
        addProperty("emailPartner", u.emailPartner)
    }

    private fun body(ex: HttpExchange): JsonObject = try {
        JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
    } catch (e: Exception) {
        fail(400, "The request body must be a JSON object")
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun JsonObject.str(key: String): String =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()

    private fun JsonObject.int(key: String): Int? {
        val value = get(key)?.takeIf { !it.isJsonNull } ?: return null
        return (value.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()) ?: fail(422, "$key must be a number")
    }

    private fun required(b: JsonObject, key: String): String = b.str(key).ifEmpty { fail(422, "$key is required") }

    private fun newToken() = ByteArray(20).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun json(code: Int, body: JsonElement) = Answer(code, body.toString().toByteArray(Charsets.UTF_8))

    private fun fail(code: Int, detail: String): Nothing = throw Failure(code, detail)
}
