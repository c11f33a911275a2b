// Stand-in replacement of the app's backend server (the real one cannot be had), for the tests and the start
// example: a small HTTPS server on port 443 of the address the hosts file gives app.rewards-hub.example, answering the app's calls at https://app.rewards-hub.example/
// from state it keeps in memory (users, sessions, bananas, screenshots, orders, notifications) and from the
// catalogue in stubs/data.json. Facebook's and Google's token checks are sign-in services: here a provider token
// simply maps to an account. Start it with Backend.start().
package stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.SecureRandom
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.Base64
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * The backend replacement. Under Robolectric every sandbox class loader gets its own copy of this object, so
 * the server and its state live in the copy of the JVM's system class loader, and every other copy forwards
 * its calls there (see [call]).
 */
object Backend {
    const val HOST = "app.rewards-hub.example"
    const val PORT = 443

    /** A user as the server keeps it (bananas and exp as numbers; lvl = exp / 1000). */
    data class User(
        val id: String, val mail: String, val name: String, val sex: String,
        val bananas: Int, val exp: Int, val lvl: Int, val token: String, val refs: Int,
        val favList: List<String>, val screens: List<String>, val notifications: List<String>
    )

    /** Starts the server once per JVM; later calls (from any test, any sandbox) do nothing. */
    fun start() { call("start") }

    /** Throws away all state (accounts, sessions, screenshots, orders, catalogue changes) and reloads data.json. */
    fun reset() { call("reset") }

    /** The password of an account; for an account made by auth/create it is the generated one "mailed" to it. */
    fun passwordOf(mail: String): String? = call("password", mail).takeUnless { it.isJsonNull }?.asString

    fun user(mail: String): User? = toUser(call("user", mail))
    fun userById(id: String): User? = toUser(call("userById", id))

    /** The messages "mailed" to an address (registration, lost password), oldest first. */
    fun mailsTo(mail: String): List<String> = call("mails", mail).asJsonArray.map { it.asString }

    /** Changes a served game's bananas and marks it updated now; returns the new catalogue time. */
    fun changeGame(gameId: String, bananas: Int): Int = call("changeGame", gameId, bananas.toString()).asInt

    /** Stops serving a game; returns the new catalogue time. */
    fun withdrawGame(gameId: String): Int = call("withdrawGame", gameId).asInt

    /** Answers every call of an API path (as "api/mobile") with a server error, until the next reset. */
    fun fail(path: String) { call("fail", path) }

    // ---- one state per JVM ----

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val lock = Any()
    private var server: HttpsServer? = null
    private var state: State? = null

    private fun toUser(e: JsonElement): User? = if (e.isJsonNull) null else gson.fromJson(e, User::class.java)

    /** Runs a command in the copy that owns the server: this one if it is the system class loader's, else that one. */
    private fun call(vararg command: String): JsonElement {
        val request = gson.toJson(command)
        val system = ClassLoader.getSystemClassLoader()
        val home = try {
            if (Backend::class.java.classLoader === system) null
            else Class.forName(Backend::class.java.name, true, system).takeIf { it !== Backend::class.java }
        } catch (e: ClassNotFoundException) { null }
        val answer = if (home == null) command(request) else {
            val method = home.getDeclaredMethod("command", String::class.java).apply { isAccessible = true }
            method.invoke(home.getField("INSTANCE").get(null), request) as String
        }
        return JsonParser.parseString(answer)
    }

    private fun command(request: String): String = synchronized(lock) {
        val c = JsonParser.parseString(request).asJsonArray.map { it.asString }
        if (c[0] == "start") { bind(); return "null" }
        if (state == null || c[0] == "reset") state = State(loadData())
        val s = state!!
        val result: Any? = when (c[0]) {
            "reset" -> null
            "password" -> s.byMail(c[1])?.password
            "user" -> s.byMail(c[1])?.let(s::view)
            "userById" -> s.users[c[1]]?.let(s::view)
            "mails" -> s.byMail(c[1])?.mails ?: emptyList<String>()
            "changeGame" -> s.changeGame(c[1], c[2].toInt())
            "withdrawGame" -> s.withdrawGame(c[1])
            "fail" -> s.failing.add(c[1])
            else -> error("unknown command ${c[0]}")
        }
        gson.toJson(result)
    }

    private fun loadData(): JsonObject {
        val file = File(System.getProperty("stubs.data") ?: "stubs/data.json")
        return JsonParser.parseString(file.readText()).asJsonObject
    }

    private fun bind() {
        if (server != null) return
        if (state == null) state = State(loadData())
        val storePath = System.getProperty("javax.net.ssl.trustStore") ?: "target/stub.p12"
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12").apply { FileInputStream(storePath).use { load(it, password) } }
        val keys = KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, password) }
        // The default provider: under Robolectric that is Conscrypt, with which SunJSSE's EC setup fails.
        val tls = SSLContext.getInstance("TLS")
        tls.init(keys.keyManagers, null, null)
        val https = try {
            HttpsServer.create(InetSocketAddress(InetAddress.getByName(HOST), PORT), 50)
        } catch (e: BindException) {
            System.err.println("stubs.Backend: $HOST:$PORT is taken by something else (${e.message}); not started")
            return
        }
        https.httpsConfigurator = HttpsConfigurator(tls)
        https.executor = Executors.newFixedThreadPool(8) { r -> Thread(r, "stubs-backend").apply { isDaemon = true } }
        https.createContext("/") { exchange -> serve(exchange) }
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread { https.start() }.apply { isDaemon = true; start(); join() }
        server = https
    }

    // ---- HTTP ----

    private fun serve(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath.trim('/')
            val host = (ex.requestHeaders.getFirst("Host") ?: HOST).substringBefore(':')
            when {
                ex.requestMethod == "GET" && path.startsWith("img/") -> {
                    val png = synchronized(lock) { state!!.images[path.removePrefix("img/").removeSuffix(".png")] }
                    if (png == null) send(ex, 404, "text/plain", "no such image")
                    else send(ex, 200, "image/png", Base64.getDecoder().decode(png))
                }
                path.startsWith("pages/") -> {
                    val html = synchronized(lock) { state!!.page(path.removePrefix("pages/")) }
                    if (html == null) send(ex, 404, "text/plain", "no such page")
                    else send(ex, 200, "text/html; charset=utf-8", html)
                }
                ex.requestMethod != "POST" -> send(ex, 405, JSON, gson.toJson(mapOf("error" to "Use POST.")))
                synchronized(lock) { path in state!!.failing } -> send(ex, 503, JSON, gson.toJson(mapOf("error" to "Service unavailable.")))
                else -> {
                    val form = form(ex)
                    val reply = synchronized(lock) { state!!.api(path, form, host) }
                    if (reply == null) send(ex, 404, JSON, gson.toJson(mapOf("error" to "No such endpoint.")))
                    else send(ex, 200, JSON, gson.toJson(reply))
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            send(ex, 500, JSON, gson.toJson(mapOf("error" to "Internal server error.")))
        } finally {
            ex.close()
        }
    }

    private const val JSON = "application/json; charset=utf-8"

    private fun send(ex: HttpExchange, code: Int, type: String, body: String) = send(ex, code, type, body.toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.write(body)
    }

    /** Form fields from the query string and the x-www-form-urlencoded body (empty pairs, as Volley's trailing '&', are skipped). */
    private fun form(ex: HttpExchange): Map<String, String> {
        val fields = LinkedHashMap<String, String>()
        for (part in listOfNotNull(ex.requestURI.rawQuery, String(ex.requestBody.readBytes(), Charsets.UTF_8))) {
            for (pair in part.split('&')) {
                if (pair.isEmpty()) continue
                fields[decode(pair.substringBefore('='))] = decode(pair.substringAfter('=', ""))
            }
        }
        return fields
    }

    private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
}

/** One account as kept in memory. */
private class Account(
    val id: String, var mail: String, var password: String?, var name: String, var sex: String,
    var bananas: Int, var exp: Int, var avatar: String, val favList: MutableList<String>, var refs: Int,
    var token: String, val screens: MutableList<String>, val notifications: MutableList<String>,
    val mails: MutableList<String> = mutableListOf()
)

/** All server state; built from data.json, then changed only by requests (and the test commands). */
private class State(data: JsonObject) {
    private val random = SecureRandom()
    val images: Map<String, String> = data.getAsJsonObject("images").entrySet().associate { it.key to it.value.asString }
    private val games: MutableList<JsonObject> = data.getAsJsonArray("games").map { it.asJsonObject }.toMutableList()
    private val mobile = data.getAsJsonArray("mobile").map { it.asJsonObject }
    private val offers = data.getAsJsonArray("offers").map { it.asJsonObject }
    private val prizes = data.getAsJsonArray("prizes").map { it.asJsonObject }
    private val offerwall = data.getAsJsonArray("offerwall").map { it.asJsonObject }
    private val webview = data.getAsJsonArray("webview").map { it.asJsonObject }
    private val rankingAwards = data.getAsJsonArray("rankingAwards").map { it.asString }
    private val defaultAvatar = data.get("defaultAvatar").asString
    val users = LinkedHashMap<String, Account>()
    val failing = HashSet<String>()
    private val providers = HashMap<String, String>() // "fb:<token>" or "google:<token>" -> account id
    private var catalogueTime = games.maxOf { it.i("updated") }
    private var orders = 0

    init {
        for (u in data.getAsJsonArray("users").map { it.asJsonObject }) {
            val a = Account(u.s("id"), u.s("user_mail").lowercase(), u.s("password"), u.s("user_name"), u.s("sex"),
                u.i("bananas"), u.i("exp"), u.s("avatar"), u.strings("favList"), u.i("refs"), newToken(),
                u.strings("screens"), u.strings("notifications"))
            users[a.id] = a
            u.get("fbToken")?.let { providers["fb:" + it.asString] = a.id }
            u.get("googleToken")?.let { providers["google:" + it.asString] = a.id }
        }
    }

    fun byMail(mail: String) = users.values.find { it.mail.isNotEmpty() && it.mail == mail.trim().lowercase() }

    fun view(a: Account) = Backend.User(a.id, a.mail, a.name, a.sex, a.bananas, a.exp, a.exp / 1000, a.token, a.refs,
        a.favList.toList(), a.screens.toList(), a.notifications.toList())

    /** The reply to one API call, or null for an unknown path. */
    fun api(path: String, f: Map<String, String>, host: String): JsonObject? = when {
        path == "api" -> obj("domain" to host)
        path == "api/games" -> games(f, host)
        path == "api/mobile" -> withSession(f, public = true) { u -> obj("mobile" to mobile.map { mobileJson(it, u, host) }) }
        path == "auth" -> login(f)
        path == "auth/create" -> create(f)
        path == "auth/fb/token" || path.startsWith("auth/fb/token/") -> social("fb", path.substringAfter("auth/fb/token", "").trim('/'))
        path == "auth/google/token" || path.startsWith("auth/google/token/") -> social("google", path.substringAfter("auth/google/token", "").trim('/'))
        path == "lost-password" -> lostPassword(f)
        path == "api/setup" -> withSession(f) { u -> setup(u!!, f) }
        path == "api/webview" -> withSession(f, public = true) {
            obj("webview" to webview.map { obj("name" to it.s("name"), "link" to "https://$host/pages/${it.s("slug")}") })
        }
        path == "api/auth" -> withSession(f) { u -> userJson(u!!) }
        path == "api/apps" -> withSession(f, public = true) { u -> obj("offers" to offers.map { offerJson(it, u, host) }) }
        path == "api/prizes-v2" -> obj("prizes" to prizes.map { c ->
            obj("name" to c.s("name"), "image" to url(host, c.s("image")), "type" to c.s("type"), "list" to c.getAsJsonArray("list").map {
                val p = it.asJsonObject
                obj("id" to p.s("id"), "category" to p.s("category"), "name" to p.s("name"), "price" to p.i("price"), "image" to url(host, p.s("image")))
            })
        })
        path == "api/get-award" -> withSession(f) { u -> award(u!!, f["award"].orEmpty(), f["type"].orEmpty()) }
        path == "api/offerwall" -> obj("offerwall" to offerwall.map {
            obj("name" to it.s("name"), "image" to url(host, it.s("image")), "link" to it.s("link"), "color" to it.s("color"))
        })
        path == "api/user-notifications" -> withSession(f) { u -> obj("notifications" to u!!.notifications.map { obj("message" to it) }) }
        path == "api/ranking" -> withSession(f) { u -> ranking(u!!) }
        path == "api/screen" -> withSession(f) { u -> screen(u!!, f["gameId"].orEmpty(), f["image"].orEmpty()) }
        else -> null
    }

    /** Checks id + token. A bad pair is refused; no id at all is refused too unless the endpoint is public. */
    private fun withSession(f: Map<String, String>, public: Boolean = false, reply: (Account?) -> JsonObject): JsonObject {
        val id = f["id"].orEmpty()
        if (id.isEmpty()) return if (public) reply(null) else refuse("Log in first.")
        val user = users[id]?.takeIf { it.token.isNotEmpty() && it.token == f["token"] }
            ?: return refuse("Your session has expired. Please log in again.")
        return reply(user)
    }

    // ---- catalogue ----

    private fun games(f: Map<String, String>, host: String): JsonObject = withSession(f, public = true) {
        val sent = f.keys.mapNotNull { k -> Regex("""added\[(\d+)]""").matchEntire(k)?.let { it.groupValues[1].toInt() to f[k]!! } }
            .sortedBy { it.first }.map { it.second }
        val time = f["time"]?.trim()?.toIntOrNull() ?: 0
        obj(
            "add" to games.filter { it.s("gameId") !in sent }.map { gameJson(it, host, withId = false) },
            "remove" to sent.distinct().filter { id -> games.none { it.s("gameId") == id } }.map { obj("id" to it) },
            "update" to games.filter { it.s("gameId") in sent && it.i("updated") > time }.map { gameJson(it, host, withId = true) },
            "time" to catalogueTime
        )
    }

    private fun gameJson(g: JsonObject, host: String, withId: Boolean) = obj(
        "nameOfGame" to g.s("nameOfGame"), "platform" to g.s("platform"), "title" to g.s("title"), "type" to g.s("type"),
        "vote" to g.s("vote"), "ytLink" to g.s("ytLink"), "bananas" to g.i("bananas"), "category" to g.s("category"),
        "exp" to g.i("exp"), "imageOfGame" to images[g.s("image")], "logoOfGame" to images[g.s("logo")],
        "playLink" to g.s("playLink"), "gameId" to g.s("gameId"), "badge" to g.s("badge"),
        "screens" to g.strings("screens").map { url(host, it) }
    ).apply { if (withId) addProperty("id", g.s("gameId")) }

    private fun mobileJson(m: JsonObject, u: Account?, host: String) = obj(
        "completed" to (if (u != null && done(u, m.s("id"))) 1 else 0), "id" to m.s("id"), "image" to images[m.s("image")],
        "name" to m.s("name"), "os" to m.s("os"), "playLink" to m.s("playLink"), "title" to m.s("title"),
        "bananas" to m.i("bananas").toString(), "platform" to m.s("platform"), "category" to m.s("category"),
        "ytLink" to m.s("ytLink"), "screens" to m.strings("screens").map { url(host, it) }, "quest" to m.s("quest"),
        "exp" to m.i("exp").toString()
    )

    private fun offerJson(o: JsonObject, u: Account?, host: String) = obj(
        "name" to o.s("name"), "desc" to o.s("desc"), "quest" to o.s("quest"), "image" to url(host, o.s("image")),
        "bananas" to o.i("bananas"), "device" to o.s("device"), "link" to o.s("link"),
        "done" to (if (u != null && done(u, o.s("gameId"))) 1 else 0)
    )

    /** The ids that stand for the same game: a stored game's gameId and the games to download that point at it. */
    private fun related(id: String): Set<String> {
        val target = mobile.find { it.s("id") == id }?.s("gameId") ?: id
        return setOf(id, target) + mobile.filter { it.s("gameId") == target }.map { it.s("id") }
    }

    private fun done(u: Account, id: String) = related(id).any { it in u.screens }

    fun changeGame(gameId: String, bananas: Int): Int {
        val g = games.find { it.s("gameId") == gameId } ?: error("no game $gameId")
        g.addProperty("bananas", bananas)
        g.addProperty("updated", tick())
        return catalogueTime
    }

    fun withdrawGame(gameId: String): Int {
        if (!games.removeIf { it.s("gameId") == gameId }) error("no game $gameId")
        tick()
        return catalogueTime
    }

    private fun tick(): Int {
        catalogueTime = maxOf(catalogueTime + 1, (System.currentTimeMillis() / 1000).toInt())
        return catalogueTime
    }

    fun page(slug: String): String? = webview.find { it.s("slug") == slug }?.let {
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${it.s("title")}</title></head>" +
            "<body><h1>${it.s("title")}</h1><p>${it.s("text")}</p></body></html>"
    }

    // ---- accounts ----

    private fun userJson(a: Account) = obj(
        "user_name" to a.name, "lvl" to a.exp / 1000, "bananas" to a.bananas.toString(), "exp" to a.exp.toString(),
        "avatar" to images[a.avatar], "user_mail" to a.mail, "token" to a.token, "id" to a.id, "favList" to a.favList
    )

    private fun login(f: Map<String, String>): JsonObject {
        val mail = f["user_mail"].orEmpty().trim().lowercase()
        val pass = f["user_pass"].orEmpty()
        val a = byMail(mail)?.takeIf { it.password != null && it.password == pass }
            ?: return refuse("Wrong e-mail address or password.")
        a.token = newToken()
        return userJson(a)
    }

    private fun create(f: Map<String, String>): JsonObject {
        val mail = f["user_mail"].orEmpty().trim().lowercase()
        if (!Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""").matches(mail)) return refuse("Enter a valid e-mail address.")
        if (byMail(mail) != null) return refuse("An account with this e-mail address already exists.")
        val a = newAccount(mail, newPassword())
        a.mails += "Welcome to Banana Rewards! Your password is: ${a.password}"
        return userJson(a)
    }

    private fun lostPassword(f: Map<String, String>): JsonObject {
        val a = byMail(f["user_mail"].orEmpty()) ?: return refuse("There is no account with this e-mail address.")
        a.mails += "Your Banana Rewards password is: ${a.password}"
        return obj("success" to 1)
    }

    /** The stand-in of Facebook's / Google's token check: one account per provider token. */
    private fun social(provider: String, rawToken: String): JsonObject {
        val token = URLDecoder.decode(rawToken, Charsets.UTF_8)
        if (token.isBlank()) return refuse("Sign-in failed: no $provider token.")
        // Unlike Facebook's and Google's real token checks, which reject tokens they did not
        // issue, this stub checks nothing with the provider. Any non-blank string is accepted, and
        // a token it has not seen before creates a new account with an empty mail and no password.
        val a = providers["$provider:$token"]?.let { users[it] }
            ?: newAccount("", null).also { providers["$provider:$token"] = it.id }
        a.token = newToken()
        return userJson(a)
    }

    private fun newAccount(mail: String, password: String?): Account {
        val id = ((users.keys.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 0) + 1).toString()
        return Account(id, mail, password, "", "", 0, 0, defaultAvatar, mutableListOf(), 0, newToken(),
            mutableListOf(), mutableListOf()).also { users[id] = it }
    }

    private fun setup(u: Account, f: Map<String, String>): JsonObject {
        val name = f["name"].orEmpty().trim()
        val sex = f["sex"].orEmpty()
        if (name.isEmpty()) return refuse("Enter your nickname.")
        if (name.length > 20) return refuse("The nickname is too long (20 characters at most).")
        if (sex != "male" && sex != "female") return refuse("Choose gender.")
        if (users.values.any { it !== u && it.name.equals(name, ignoreCase = true) }) return refuse("The nickname $name is taken.")
        u.name = name
        u.sex = sex
        return obj("success" to 1)
    }

    // ---- bananas ----

    private fun screen(u: Account, gameId: String, image: String): JsonObject {
        val stored = games.find { it.s("gameId") == gameId }
        val game = stored ?: mobile.find { it.s("id") == gameId } ?: return refuse("Unknown game.")
        val bytes = runCatching { Base64.getMimeDecoder().decode(image) }.getOrNull()
        if (bytes == null || bytes.isEmpty()) return refuse("No screenshot received.")
        if (done(u, gameId)) return refuse("A screenshot for this game was already sent.")
        // The real server waits for a moderator; the stand-in accepts at once and pays the game's reward.
        u.screens += gameId
        u.bananas += game.i("bananas")
        u.exp += game.i("exp")
        val name = if (stored != null) game.s("nameOfGame") else game.s("name")
        u.notifications.add(0, "Screenshot for $name accepted: +${game.i("bananas")} bananas, +${game.i("exp")} exp.")
        return obj("success" to 1)
    }

    /** Both outcomes go in "error": the app shows that field whatever happened. */
    private fun award(u: Account, awardId: String, type: String): JsonObject {
        val prize = prizes.filter { it.s("type") == type }.flatMap { it.getAsJsonArray("list").map { p -> p.asJsonObject } }
            .find { it.s("id") == awardId } ?: return refuse("This prize is not available.")
        val what = "${prize.s("category")} – ${prize.s("name")}"
        val price = prize.i("price")
        if (u.bananas < price) return refuse("Not enough bananas: $what costs $price, you have ${u.bananas}.")
        u.bananas -= price
        orders++
        u.notifications.add(0, "Order #$orders received: $what for $price bananas. We will contact you by e-mail.")
        return obj("error" to "Order #$orders placed: $what. $price bananas taken, ${u.bananas} left.")
    }

    private fun ranking(u: Account): JsonObject {
        val ranked = users.values.sortedWith(compareByDescending<Account> { it.refs }.thenBy { it.id.toIntOrNull() ?: Int.MAX_VALUE })
        return obj(
            "ranking" to ranked.take(10).mapIndexed { i, a ->
                obj("position" to i + 1, "username" to a.name.ifEmpty { "Player ${a.id}" },
                    "award" to rankingAwards.getOrElse(i) { "0" }, "refs" to a.refs.toString())
            },
            "info" to ranked.indexOf(u) + 1,
            "date" to LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()).toString()
        )
    }

    // ---- helpers ----

    private fun newToken() = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun newPassword(): String {
        val chars = "abcdefghjkmnpqrstuvwxyz23456789"
        return (1..8).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    private fun url(host: String, image: String) = "https://$host/img/$image.png"

    private fun refuse(message: String) = obj("error" to message)

    private fun obj(vararg fields: Pair<String, Any?>): JsonObject = JsonObject().apply {
        for ((k, v) in fields) add(k, json(v))
    }

    private fun json(v: Any?): JsonElement = when (v) {
        null -> com.google.gson.JsonNull.INSTANCE
        is JsonElement -> v
        is String -> com.google.gson.JsonPrimitive(v)
        is Number -> com.google.gson.JsonPrimitive(v)
        is Iterable<*> -> JsonArray().apply { v.forEach { add(json(it)) } }
        else -> error("cannot serve ${v::class}")
    }

    private fun JsonObject.s(k: String): String = get(k).asString
    private fun JsonObject.i(k: String): Int = get(k).asInt
    private fun JsonObject.strings(k: String): MutableList<String> = (getAsJsonArray(k) ?: JsonArray()).map { it.asString }.toMutableList()
}
