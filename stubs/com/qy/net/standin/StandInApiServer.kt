/*
 * Stand-in for the app's HTTP API servers, which can't be had (api./report./gtbff./mobile.
 * accelerator.example, the backup-domain list host, the accelerator SDK API and space-api.example).
 * A small HTTP server on loopback (the JDK's com.sun.net.httpserver) that answers the endpoints
 * the current screens call, in the envelope the requester parses ({"error_code", "error_msg",
 * "data"}), doing the work on data it keeps: users, login credentials and SMS codes in memory,
 * games, zones, nodes, bulletins and client config from standin-data.json. Game packages for the
 * virtual space's downloads are small APKs (made with aapt) kept beside it, served under
 * /download/games/<package>.apk as a download CDN would; the guide-image windows' picture likewise
 * under /download/images/ (the data names that host {package_host}), and the hot updates' files
 * under /download/updates/.
 * The SMS gateway is part of the stand-in: a sent code is kept (and printed) instead of being
 * texted; [lastSmsCode] hands it to whoever plays the phone.
 *
 * Start it on this machine:  java -cp <classpath> com.qy.net.standin.StandInApiServer [port]
 * and point the app at it with -Daccelerator.api.base=http://127.0.0.1:<port>.
 */
package com.qy.net.standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class StandInApiServer @JvmOverloads constructor(private val requestedPort: Int = 0, private val requestedPackagePort: Int = 0) {

    /** A registered user. */
    class User(val memberId: String, val mobile: String, var password: String?, val registeredAt: Long)

    /** What a request brought: method, path, query + form fields, headers, raw body. */
    class Call(
        val method: String,
        val path: String,
        val params: Map<String, String>,
        val headers: Map<String, String>,
        val body: ByteArray
    ) {
        fun param(name: String): String? = params[name]
        fun header(name: String): String? = headers[name.lowercase()]
    }

    /** An answer: HTTP status and JSON body. */
    class Answer(val status: Int, val body: JsonElement)

    private class ApiError(val code: Int, message: String, val status: Int = 200) : RuntimeException(message)

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val random = SecureRandom()
    private val data: JsonObject = loadData()
    private val users = ConcurrentHashMap<String, User>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val nextMemberId = AtomicInteger(100000)
    private class Route(val pattern: Regex, val isRaw: Boolean, val action: (Call, MatchResult) -> JsonElement?)

    private val routes = ArrayList<Route>()
    private var server: HttpServer? = null

    /** Every request seen, as "METHOD path", in order. */
    val requestLog: MutableList<String> = CopyOnWriteArrayList()

    /** Bodies of the reports that were posted, in order. */
    val reports: MutableList<String> = CopyOnWriteArrayList()

    /** Where uploaded log files are kept. */
    val uploadDir: File = File(System.getProperty("java.io.tmpdir"), "standin-log-upload-" + UUID.randomUUID())

    /** Paths (regular expressions) whose requests are refused with HTTP 503, as a server under upgrade answers. */
    val refusedPaths: MutableList<Regex> = CopyOnWriteArrayList()

    /** Games users asked for (new_game_apply), in order. */
    val gameApplies: MutableList<String> = CopyOnWriteArrayList()

    /** The coming-soon games each member reserved, as "memberId/gameId". */
    private val reservations = ConcurrentHashMap.newKeySet<String>()

    /** The WeChat open id bound to each member. */
    private val wechatBinds = ConcurrentHashMap<String, String>()

    /** Backup domain lists served by the backup-domain endpoint: domain key to URLs. */
    val backupDomains: MutableMap<String, List<String>> = ConcurrentHashMap()

    val port: Int get() = server?.address?.port ?: -1

    /** Base URL to give as the setting `accelerator.api.base`. */
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** The SMS code last sent to [mobile] (what the phone would have received), or null. */
    fun lastSmsCode(mobile: String): String? = smsCodes[mobile]

    fun start(): StandInApiServer {
        defineRoutes()
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0)
        httpServer.createContext("/") { exchange -> handle(exchange) }
        val pool = Executors.newCachedThreadPool()
        httpServer.executor = pool
        httpServer.start()
        startPackageHost(pool)
        server = httpServer
        startUdpEcho()
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
        packageHost?.close()
        packageHost = null
        udpEcho?.close()
        udpEcho = null
    }

    // ------------------------------------------------------------------ package host

    /**
     * The game packages, from a plain HTTP/1.1 host as a download CDN serves them: header
     * names in their usual spelling (the app's downloader looks up "Content-Length" case-sensitively,
     * which the JDK server's "Content-length" fails) and byte ranges.
     */
    private var packageHost: ServerSocket? = null

    /** Base URL of the package host (download addresses the API hands out point here). */
    val packageBaseUrl: String get() = "http://127.0.0.1:${packageHost?.localPort ?: -1}"

    private fun startPackageHost(pool: ExecutorService) {
        val socket = ServerSocket(requestedPackagePort, 50, InetAddress.getLoopbackAddress())
        packageHost = socket
        pool.execute {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: IOException) { break }
                pool.execute { servePackage(client) }
            }
        }
    }

    private fun servePackage(client: Socket) = client.use {
        val reader = client.getInputStream().bufferedReader(StandardCharsets.ISO_8859_1)
        val request = (reader.readLine() ?: return).split(' ')
        val headers = generateSequence { reader.readLine()?.takeIf { line -> line.isNotEmpty() } }
            .associate { line -> line.substringBefore(':').trim().lowercase() to line.substringAfter(':').trim() }
        val path = request.getOrElse(1) { "" }.substringBefore('?')
        requestLog.add("${request[0]} $path")
        val name = path.substringAfterLast('/')
        val dir = path.removePrefix("/download/").substringBefore('/')
        val bytes = if (path == "/download/$dir/$name" && dir in setOf("games", "images", "updates") && name.matches(Regex("[A-Za-z0-9._-]+")))
            StandInApiServer::class.java.getResourceAsStream("/com/qy/net/standin/$dir/$name")?.use { it.readBytes() } else null
        val out = client.getOutputStream()
        if (bytes == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray(StandardCharsets.ISO_8859_1))
            return
        }
        val range = Regex("bytes=([0-9]+)-([0-9]*)").matchEntire(headers["range"] ?: "")
        val from = range?.groupValues?.get(1)?.toIntOrNull()?.coerceAtMost(bytes.size) ?: 0
        val to = range?.groupValues?.get(2)?.toIntOrNull()?.plus(1)?.coerceIn(from, bytes.size) ?: bytes.size
        val head = StringBuilder(if (range != null) "HTTP/1.1 206 Partial Content\r\n" else "HTTP/1.1 200 OK\r\n")
            .append("Content-Type: ${when (dir) { "images" -> "image/png"; "updates" -> "application/zip"; else -> "application/vnd.android.package-archive" }}\r\nAccept-Ranges: bytes\r\n")
            .append(if (range != null) "Content-Range: bytes $from-${to - 1}/${bytes.size}\r\n" else "")
            .append("Content-Length: ${to - from}\r\nConnection: close\r\n\r\n")
        out.write(head.toString().toByteArray(StandardCharsets.ISO_8859_1))
        if (request[0] != "HEAD") out.write(bytes, from, to - from)
        out.flush()
    }

    /**
     * The nodes' UDP ping port: a loopback socket that sends every probe back, so the app's node
     * ping measures the delay to this machine. The node lists give its port as udping_port.
     */
    private var udpEcho: java.net.DatagramSocket? = null

    private fun startUdpEcho() {
        val socket = java.net.DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
        udpEcho = socket
        Thread({
            val buffer = ByteArray(512)
            while (!socket.isClosed) {
                try {
                    val packet = java.net.DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    socket.send(java.net.DatagramPacket(packet.data, packet.length, packet.socketAddress))
                } catch (e: Exception) {
                    // closed by stop()
                }
            }
        }, "stand-in-udp-echo").apply { isDaemon = true }.start()
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            val call = readCall(exchange)
            requestLog.add("${call.method} ${call.path}")
            dispatch(call)
        } catch (e: ApiError) {
            Answer(e.status, envelope(e.code, e.message ?: "error", JsonNull.INSTANCE))
        } catch (e: Exception) {
            Answer(500, envelope(500, "stand-in error: ${e.message}", JsonNull.INSTANCE))
        }
        val bytes = gson.toJson(answer.body).toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun readCall(exchange: HttpExchange): Call {
        val body = exchange.requestBody.use { it.readBytes() }
        val params = LinkedHashMap<String, String>()
        parseForm(exchange.requestURI.rawQuery, params)
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(String(body, StandardCharsets.UTF_8), params)
        } else if (contentType.startsWith("application/json") && body.isNotEmpty()) {
            runCatching { JsonParser.parseString(String(body, StandardCharsets.UTF_8)) }.getOrNull()
                ?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.forEach { (k, v) ->
                    params[k] = if (v.isJsonPrimitive) v.asString else v.toString()
                }
        }
        val headers = HashMap<String, String>()
        exchange.requestHeaders.forEach { (k, v) -> if (v.isNotEmpty()) headers[k.lowercase()] = v[0] }
        return Call(exchange.requestMethod.uppercase(), exchange.requestURI.rawPath, params, headers, body)
    }

    private fun parseForm(raw: String?, into: MutableMap<String, String>) {
        if (raw.isNullOrEmpty()) return
        for (pair in raw.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val k = if (i < 0) pair else pair.substring(0, i)
            val v = if (i < 0) "" else pair.substring(i + 1)
            into[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
    }

    private fun dispatch(call: Call): Answer {
        val key = "${call.method} ${call.path}"
        if (refusedPaths.any { it.containsMatchIn(call.path) }) throw ApiError(503, "service unavailable", 503)
        for (route in routes) {
            val match = route.pattern.matchEntire(key) ?: continue
            val result = route.action(call, match) ?: JsonNull.INSTANCE
            // A raw route (the backup-domain list) answers its JSON without the envelope.
            return Answer(200, if (route.isRaw) result else envelope(0, "success", result))
        }
        return Answer(404, envelope(404, "no such endpoint: ${call.path}", JsonNull.INSTANCE))
    }

    private fun envelope(code: Int, msg: String, data: JsonElement): JsonObject = JsonObject().apply {
        addProperty("error_code", code)
        addProperty("error_msg", msg)
        add("data", data)
    }

    private fun route(method: String, pathPattern: String, isRaw: Boolean = false, action: (Call, MatchResult) -> JsonElement?) {
        routes.add(Route(Regex("$method $pathPattern"), isRaw, action))
    }

    // ------------------------------------------------------------------ the API

    private fun defineRoutes() {
        if (routes.isNotEmpty()) return
        val bll = "/api/common_bll/v[0-9]+"

        // --- account
        route("POST", "$bll/member/sms_captcha") { c, _ ->
            val mobile = requireMobile(c.param("mobile"))
            val code = (100000 + random.nextInt(900000)).toString()
            smsCodes[mobile] = code
            println("[stand-in SMS] $mobile <- $code")
            JsonObject().apply { addProperty("mobile", mobile) }
        }
        route("GET", "$bll/member/action/validate_sms_code") { c, _ ->
            checkSmsCode(c.param("mobile"), c.param("sms_code"), consume = false)
            JsonObject().apply { addProperty("valid", true) }
        }
        route("POST", "$bll/member/action/captcha_login") { c, _ ->
            val mobile = checkSmsCode(c.param("mobile"), c.param("sms_code"), consume = true)
            var isNew = false
            val user = users.getOrPut(mobile) {
                isNew = true
                User(nextMemberId.incrementAndGet().toString(), mobile, null, System.currentTimeMillis())
            }
            loginJson(user, issueToken(user), isNew)
        }
        route("POST", "$bll/member/action/pwd_login") { c, _ ->
            val name = c.param("username") ?: ""
            val user = users[name] ?: users.values.firstOrNull { it.memberId == name }
            if (user?.password == null || user.password != c.param("password")) {
                throw ApiError(20003, "账号或密码错误")
            }
            loginJson(user, issueToken(user), false)
        }
        route("POST", "$bll/member/action/reset_pwd") { c, _ ->
            val mobile = checkSmsCode(c.param("mobile"), c.param("sms_code"), consume = true)
            val pwd = c.param("pwd")
            if (pwd.isNullOrBlank() || pwd.length < 6) throw ApiError(20004, "密码至少6位")
            val user = users[mobile] ?: throw ApiError(20005, "该手机号未注册")
            user.password = pwd
            // Old credentials stop working once the password changes.
            tokens.entries.removeIf { it.value == user.memberId }
            val token = issueToken(user)
            JsonObject().apply { add("member", loginJson(user, token, false).apply { addProperty("new_login_credential", token) }) }
        }
        route("GET", "$bll/member/login_status") { c, _ ->
            val user = requireUser(c)
            // The app's refresh reads the user under "member" and the server time as "server_at";
            // the user's fields stay at the top level as well for readers of the flat form.
            loginJson(user, c.header("Login-Credential")!!, false).apply {
                add("member", loginJson(user, c.header("Login-Credential")!!, false))
                addProperty("server_at", System.currentTimeMillis() / 1000)
            }
        }
        route("GET", "$bll/members/([^/]+)/expand") { c, m ->
            val user = requireUser(c)
            if (user.memberId != m.groupValues[1]) throw ApiError(40300, "无权查看该用户", 403)
            JsonObject().apply {
                addProperty("member_id", user.memberId)
                addProperty("nickname", nickname(user))
                addProperty("icon_url", "")
                addProperty("sex", 0)
                addProperty("short_intro", "")
            }
        }
        route("GET", "$bll/members/bind_relation") { c, _ ->
            val user = requireUser(c)
            // The member's bound accounts: its WeChat open id once a WeChat login bound it (no Apple binding here).
            JsonObject().apply {
                add("result", JsonArray().apply {
                    wechatBinds[user.memberId]?.let { openId ->
                        add(JsonObject().apply {
                            addProperty("foreign_source", "Wechat")
                            addProperty("foreign_unique_id", openId)
                            addProperty("uid", user.memberId)
                        })
                    }
                })
            }
        }
        route("GET", "/api/wechat_server/member/v[0-9]+/bind_relation") { c, _ ->
            val user = requireUser(c)
            // The account page's WeChat row: bound once a WeChat login bound this phone account.
            JsonObject().apply { addProperty("is_user_bind", if (wechatBinds.containsKey(user.memberId)) 1 else 0) }
        }
        route("GET", "$bll/members/benefits") { c, _ ->
            requireUser(c)
            // The app reads the flags under "data"; a phone account has no paid benefit.
            JsonObject().apply {
                add("data", JsonObject().apply {
                    listOf("ACTIVITY_CENTER", "ALONE_MEMBER", "AVERT_EXTERNAL_ADV", "MB_PAYMENT_MEMBER", "PC_PAYMENT_MEMBER",
                        "POINT_MEMBER", "PRIORITY_RECEPTION", "UNLIMITED_SPEEDUP").forEach { addProperty(it, false) }
                })
                addProperty("timestamp", System.currentTimeMillis() / 1000)
            }
        }
        route("POST", "$bll/member/action/logout") { c, _ ->
            requireUser(c)
            tokens.remove(c.header("Login-Credential"))
            null
        }
        route("POST", "$bll/member/action/cancel") { c, _ ->
            val user = requireUser(c)
            users.remove(user.mobile)
            tokens.entries.removeIf { it.value == user.memberId }
            null
        }

        // --- configs and time
        route("GET", "$bll/client/config") { _, _ -> data.getAsJsonObject("client_config") }
        route("GET", "$bll/external/ntp_time") { _, _ ->
            JsonObject().apply { addProperty("timestamp", System.currentTimeMillis() / 1000) }
        }
        route("GET", "/api/multi_platform_manage_bff/v[0-9]+/disaster/backup_domain/list", isRaw = true) { _, _ -> backupDomainJson() }

        // --- what the start and the main screen's tabs ask for: no guest mode, the area code,
        // the ad rules and the app's ads (from the data), the data's operation
        // positions, badges and recommendations
        route("GET", "$bll/guest") { c, _ ->
            JsonObject().apply {
                addProperty("channel", c.param("channel"))
                addProperty("client_type", c.param("client_type"))
                addProperty("is_enabled", 0)
                addProperty("timestamp", System.currentTimeMillis() / 1000)
                addProperty("version", c.param("version"))
            }
        }
        route("GET", "$bll/action/idd_code") { _, _ -> JsonObject().apply { addProperty("idd_code", "86") } }
        // The ad rule's positions for the asking client type (the third-party splash ad's network is a
        // stand-in that has no ad), and the app's own ads of the asked types (all when none is named).
        route("GET", "$bll/adv_rule") { c, _ ->
            data.getAsJsonObject("adv_rule").deepCopy().apply {
                val rules = getAsJsonArray("adv_rule_list").filter { c.param("client_type") in setOf(null, it.asJsonObject.get("client_type").asString) }
                add("adv_rule_list", JsonArray().apply { rules.forEach { add(it) } })
            }
        }
        route("GET", "$bll/app_client_advertisements") { c, _ ->
            val types = c.param("client_advertise_types").orEmpty().split(',').filter { it.isNotBlank() }
            JsonObject().apply { add("data", JsonArray().apply { data.getAsJsonArray("advertisements")
                .filter { types.isEmpty() || it.asJsonObject.get("advertise_type").asString in types }
                .forEach { add(JsonParser.parseString(it.toString().replace("{package_host}", packageBaseUrl))) } }) }
        }
        // The operation entries of the asked position (at most limit), their pictures on the package host.
        route("GET", "$bll/common_operation") { c, _ ->
            val entries = data.getAsJsonArray("common_operations").map { it.asJsonObject }.filter { it.get("position").asString == c.param("position") }
            JsonObject().apply { add("data", JsonArray().apply { entries.take(c.param("limit")?.toIntOrNull() ?: entries.size).forEach {
                add(JsonParser.parseString(it.toString().replace("{package_host}", packageBaseUrl))) } }) }
        }
        route("GET", "/api/game_tool_bff/v[0-9]+/tool/badge_status") { c, _ ->
            val ids = c.param("badge_ids").orEmpty().split(',').map { it.trim() }
            JsonObject().apply { add("list", JsonArray().apply { data.getAsJsonArray("tool_badges").filter { it.asJsonObject.get("badge_id").asString in ids }.forEach { add(it) } }) }
        }
        route("GET", "$bll/game/acct_game_recommend") { _, _ ->
            JsonObject().apply {
                add("games", data.getAsJsonArray("acc_recommend_games").deepCopy())
                addProperty("timestamp", System.currentTimeMillis() / 1000)
            }
        }

        // --- the accelerate list's hot updates, the acceleration page's notices and Google suite
        // The data's update of each asked game (games_info: [{game_id, game_version}]); its file, on the package host, gives size and md5.
        route("POST", "$bll/game/hot_update") { c, _ ->
            val ids = JsonParser.parseString(c.param("games_info") ?: "[]").asJsonArray.map { it.asJsonObject.get("game_id").asString }
            JsonObject().apply {
                add("data", JsonArray().apply {
                    dataOfGames("hot_updates", ids.joinToString(",")).forEach { u ->
                        val file = u.get("file").asString
                        val bytes = StandInApiServer::class.java.getResourceAsStream("/com/qy/net/standin/updates/$file")!!.use { it.readBytes() }
                        add(u.deepCopy().apply {
                            remove("file")
                            addProperty("file_download_address", "$packageBaseUrl/download/updates/$file")
                            addProperty("file_md5", java.security.MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) })
                            addProperty("file_size", bytes.size)
                        })
                    }
                })
            }
        }
        route("GET", "$bll/game_notices") { c, _ ->
            JsonObject().apply { add("notice_list", JsonArray().apply { dataOfGames("game_notices", c.param("game_id")).forEach { add(it) } }) }
        }
        // The Google suite the acceleration page installs: the runtime's package that the package host serves.
        route("GET", "$bll/client/get_google_suite") { _, _ ->
            JsonObject().apply { addProperty("suite_download_url", "$packageBaseUrl/download/games/com.google.android.gms.apk") }
        }

        // --- games
        route("GET", "$bll/game/game_play_list/[^/]+/list") { c, _ ->
            val page = c.param("page")?.toIntOrNull() ?: 1
            JsonObject().apply {
                addProperty("page", page)
                addProperty("total_size", 1)
                add("result", JsonArray().apply {
                    if (page <= 1) {
                        add(JsonObject().apply {
                            addProperty("list_name", "热门推荐")
                            addProperty("module_type", "game_list")
                            addProperty("detail_type", "PLAY_LIST")
                            addProperty("style_type", "inline_style")
                            add("games", gamesJson(gamesByHot(), c))
                        })
                        add(JsonObject().apply {
                            addProperty("list_name", "精选游戏单")
                            addProperty("module_type", "choice")
                            addProperty("detail_type", "CHOICE_PLAY_LIST")
                            add("choice_list", choiceListJson())
                        })
                        // The hot ranking's row (opens the rankings) and the tag row (opens the type screen).
                        val hot = data.getAsJsonArray("rankings").map { it.asJsonObject }.first { it.get("top_type").asString == "hot" }
                        add(JsonObject().apply {
                            addProperty("list_name", hot.get("top_name").asString)
                            addProperty("detail_type", "TOP")
                            addProperty("style_type", "list_three_game")
                            add("detail_extra", JsonObject().apply { addProperty("top_type", "hot") })
                            add("games", gamesJson(gamesByHot(), c))
                        })
                        add(JsonObject().apply {
                            addProperty("list_name", "游戏分类")
                            addProperty("detail_type", "TAG")
                            add("tags", data.getAsJsonArray("tags").deepCopy())
                        })
                    }
                })
            }
        }
        // One play list (play_list_id; none: the library by popularity) or, for play_type=choice, the featured lists.
        route("GET", "$bll/game/game_play_list/[^/]+/detail") { c, _ ->
            JsonObject().apply {
                add("index_play_detail", JsonObject().apply {
                    if (c.param("play_type") == "choice") {
                        addProperty("list_name", "精选游戏单")
                        addProperty("module_type", "choice")
                        addProperty("detail_type", "CHOICE_PLAY_LIST")
                        add("choice_list", choiceListJson())
                    } else {
                        val id = c.param("play_list_id")?.toIntOrNull()
                        val list = id?.let { playList(it) }
                        addProperty("list_name", list?.get("list_name")?.asString ?: "热门推荐")
                        addProperty("module_type", "game_list")
                        addProperty("detail_type", "PLAY_LIST")
                        add("games", gamesJson(list?.let { l -> l.getAsJsonArray("game_ids").mapNotNull { g -> games().firstOrNull { it.get("game_id").asInt == g.asInt } } } ?: gamesByHot(), c))
                    }
                })
            }
        }
        route("GET", "$bll/game/app_game_list/filter/by_tag") { c, _ ->
            val selected = c.param("tag_id")?.toIntOrNull() ?: data.getAsJsonArray("tags")[0].asJsonObject.get("tag_id").asInt
            JsonObject().apply {
                add("tag_list", JsonArray().apply {
                    for (t in data.getAsJsonArray("tags")) {
                        val tagId = t.asJsonObject.get("tag_id").asInt
                        add(t.deepCopy().asJsonObject.apply {
                            addProperty("is_selected", if (tagId == selected) 1 else 0)
                            addProperty("now_page", 1)
                            addProperty("total_page", 1)
                            add("selected_tag_games", if (tagId == selected) gamesJson(games().filter { g -> hasTag(g, tagId) }, c) else JsonArray())
                        })
                    }
                })
            }
        }
        route("GET", "$bll/game/game_top_list/[^/]+/list") { c, _ ->
            val selected = c.param("selected_top_id")?.toIntOrNull() ?: 1
            JsonObject().apply {
                add("top_list", JsonArray().apply {
                    for (r in data.getAsJsonArray("rankings")) {
                        val topId = r.asJsonObject.get("top_id").asInt
                        val ordered = if (r.asJsonObject.get("top_type").asString == "new") games().sortedByDescending { it.get("game_id").asInt } else gamesByHot()
                        add(r.deepCopy().asJsonObject.apply {
                            addProperty("is_selected", if (topId == selected) 1 else 0)
                            add("selected_top_games", if (topId == selected) gamesJson(ordered, c) else JsonArray())
                        })
                    }
                })
            }
        }
        route("GET", "$bll/game/app_game_list/search/by_keyword") { c, _ ->
            val keyword = (c.param("keyword") ?: c.param("key_word") ?: "").trim()
            JsonObject().apply { add("games", gamesJson(searchGames(keyword), c)) }
        }
        // The search page's hot games: the "hot" ranking's first games, under top_list.
        route("GET", "$bll/game/hot_search/[^/]+/list") { c, _ ->
            val hot = data.getAsJsonArray("rankings").map { it.asJsonObject }.first { it.get("top_type").asString == "hot" }
            JsonObject().apply {
                add("top_list", JsonArray().apply {
                    add(hot.deepCopy().apply { add("selected_top_games", gamesJson(gamesByHot().take(3), c)) })
                })
            }
        }
        // The detail page reads the game under data.data (GameDetailBean).
        route("GET", "$bll/game/app_game_list/([0-9]+)/detail") { c, m ->
            JsonObject().apply {
                add("data", gameDetailJson(requireGame(m.groupValues[1]), c))
                addProperty("timestamp", System.currentTimeMillis() / 1000)
            }
        }
        // Where a game's package is downloaded from: the package host, for the games the stand-in has a package of.
        route("GET", "$bll/game/app_download_detail/([0-9]+)") { _, m ->
            val game = requireGame(m.groupValues[1])
            val packageFile = packageFileOf(game)
            JsonObject().apply {
                addProperty("timestamp", System.currentTimeMillis() / 1000)
                add("download_detail", JsonObject().apply {
                    addProperty("game_id", game.get("game_id").asInt)
                    addProperty("app_name", game.get("package_name").asString)
                    addProperty("cn_name", game.get("cn_name").asString)
                    addProperty("game_icon", "")
                    addProperty("game_version", game.get("game_version").asString)
                    addProperty("download_type", 1)
                    addProperty("game_download_status", if (packageFile != null) 1 else 0)
                    addProperty("game_update_status", 0)
                    addProperty("is_config_limit", 0)
                    addProperty("game_file_size", packageFile?.let { "${(it.size + 1023) / 1024} KB" })
                    addProperty("download_addr", packageFile?.let { "$packageBaseUrl/download/games/${game.get("package_name").asString}.apk" })
                })
            }
        }
        // A coming-soon game reserved by the user: once; again is the error the app takes as done.
        route("POST", "$bll/save_reserve_game") { c, _ ->
            val user = requireUser(c)
            val game = requireGame(c.param("game_id") ?: "")
            if (!reservations.add("${user.memberId}/${game.get("game_id").asInt}")) throw ApiError(30003, "您已预约此游戏")
            JsonObject().apply { addProperty("status", 0) }
        }
        route("GET", "$bll/game/app_game_list") { c, _ ->
            val ids = (c.param("selected_game_ids") ?: "").split(',').mapNotNull { it.trim().toIntOrNull() }
            JsonObject().apply { add("games", gamesJson(games().filter { it.get("game_id").asInt in ids }, c)) }
        }
        // Which package belongs to which game (the app matches them against the installed packages).
        route("GET", "$bll/game/app_game_package/[^/]+/list") { _, _ ->
            JsonObject().apply {
                add("game_package_list", JsonArray().apply {
                    games().forEach { g ->
                        add(JsonObject().apply {
                            addProperty("game_id", g.get("game_id").asInt)
                            addProperty("package_name", g.get("package_name")?.asString)
                            add("other_package_name_list", JsonArray())
                            add("login_package_name_list", JsonArray())
                        })
                    }
                })
            }
        }
        // The banners of one tab (RECOMMEND: the feed, TOP: the rankings), each with its game's names.
        route("GET", "$bll/game_recommend/banner") { c, _ ->
            val records = data.getAsJsonArray("banners").map { it.asJsonObject }.filter { it.get("tab_type").asString == c.param("tab_type") }
            JsonObject().apply {
                addProperty("count", records.size)
                add("records", JsonArray().apply { records.forEach { b ->
                    val game = requireGame(b.get("game_id").asString)
                    add(withPackageHost(b).asJsonObject.apply {
                        remove("tab_type")
                        addProperty("game_cnname", game.get("cn_name").asString)
                        addProperty("game_enname", game.get("en_name").asString)
                    })
                } })
            }
        }
        route("GET", "$bll/notices") { _, _ ->
            val notices = data.getAsJsonArray("bulletins")
            JsonObject().apply {
                addProperty("count", notices.size())
                addProperty("timestamp", System.currentTimeMillis() / 1000)
                add("notices", notices)
            }
        }

        // --- acceleration: zones, nodes, permission
        route("GET", "/api/accelerate_bff/v[0-9]+/mobile/acct_object/acct_detail_all") { c, _ ->
            // The SDK's unified strategy names the game app_no and the zone accelerate_object_no.
            val game = requireGame(c.param("game_id") ?: c.param("id") ?: c.param("app_no") ?: "")
            acctDetailJson(game, c)
        }
        route("GET", "$bll/game/([0-9]+)/acct_detail") { c, m -> acctDetailJson(requireGame(m.groupValues[1]), c) }
        // The app's own acceleration details of a game: what follows a successful start (the game is
        // opened by hand here: no auto start).
        route("GET", "$bll/game/app_game_list/([0-9]+)/acct_detail") { c, m ->
            val game = requireGame(m.groupValues[1])
            JsonObject().apply {
                addProperty("game_id", game.get("game_id").asInt)
                addProperty("cn_name", game.get("cn_name").asString)
                addProperty("package_name", game.get("package_name").asString)
                addProperty("game_acct_permission", if (c.header("Login-Credential")?.let { tokens.containsKey(it) } == true) 1 else 0)
                addProperty("execute_target", "GAME")
                addProperty("execute_params", "")
                addProperty("auto_exec", 0)
                // The page's assistant grid: the delay check and the tools the data names.
                if (c.param("need_acct_assist") == "1") add("acct_assist_list", data.getAsJsonArray("acct_assists"))
            }
        }
        // The reward-ad strategy of a trial game (trial_game_type 3): its rules from the data. The ad
        // network has no ads, so no ad was ever watched: no progress and no time earned.
        route("GET", "$bll/client/incentive_video/strategy") { c, _ ->
            val strategy = requireGame(c.param("game_id") ?: "").getAsJsonObject("reward_strategy")
            JsonObject().apply {
                strategy?.entrySet()?.forEach { add(it.key, it.value) }
                if (strategy == null) add("strategy_rules", JsonArray())
                addProperty("schedule_num", 0)
                addProperty("duration_amount", 0)
                addProperty("timestamp", 0)
            }
        }
        route("GET", "$bll/acct/([0-9]+)/acct_node/list") { c, m -> nodeListJson(m.groupValues[1].toInt(), c) }
        route("GET", "/api/accelerate_bff/v[0-9]+/acct_object/node") { c, _ ->
            // The SDK's unified strategy names the zone accelerate_object_no.
            val zoneId = (c.param("zone_id") ?: c.param("accelerate_object_no"))?.toIntOrNull()
            nodeListJson(zoneId ?: throw ApiError(10001, "缺少参数zone_id"), c)
        }

        // --- payment orders: created unpaid; the pay string is for the payment SDK (70 Alipay, 80 WeChat Pay)
        route("POST", "/api/order_bll/v[0-9]+/orders/action/create") { c, _ ->
            val payType = c.param("pay_type")?.toIntOrNull()
            if (payType != 70 && payType != 80) throw ApiError(10001, "不支持的支付方式")
            val orderId = "SO" + System.nanoTime()
            val order = JsonObject().apply {
                addProperty("order_id", orderId)
                addProperty("pay_type", payType)
                addProperty("member_id", c.header("Login-Credential")?.let { tokens[it] })
                addProperty("status", "UNPAID")
                c.params.filterKeys { it != "pay_type" }.forEach { (k, v) -> addProperty(k, v) }
            }
            val payDetail = if (payType == 70) {
                JsonObject().apply { addProperty("pay_url", "app_id=standin&out_trade_no=$orderId&biz_content=order") }
            } else {
                JsonObject().apply {
                    addProperty("appid", "wx-standin")
                    addProperty("partnerid", "standin")
                    addProperty("prepayid", "prepay-$orderId")
                    addProperty("package", "Sign=WXPay")
                    addProperty("noncestr", orderId)
                    addProperty("timestamp", (System.currentTimeMillis() / 1000).toString())
                    addProperty("sign", "standin")
                }
            }
            JsonObject().apply {
                add("order_detail", order)
                addProperty("pay_detail", payDetail.toString())
            }
        }

        // --- coupons: the data's, given to each user at registration and valid for their days; unused until they expire
        route("GET", "/api/order_bll/v[0-9]+/coupon/personal") { c, _ ->
            val user = requireUser(c)
            val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
            val coupons = data.getAsJsonArray("coupons").map { it.asJsonObject }.map { cp ->
                val expireAt = user.registeredAt + cp.get("valid_days").asLong * 24 * 3600 * 1000
                expireAt to cp.deepCopy().apply {
                    remove("valid_days")
                    addProperty("member_id", user.memberId)
                    addProperty("create_at", format.format(java.util.Date(user.registeredAt)))
                    addProperty("expire_at", format.format(java.util.Date(expireAt)))
                }
            }
            val (unused, expired) = coupons.partition { it.first > System.currentTimeMillis() }
            JsonObject().apply {
                add("coupons", JsonObject().apply {
                    add("NO_USE", JsonArray().apply { unused.forEach { add(it.second) } })
                    add("EXPIRED", JsonArray().apply { expired.forEach { add(it.second) } })
                })
            }
        }

        // --- reports and log upload
        route("POST", "/api/data_report/.*") { c, _ -> reports.add(String(c.body, StandardCharsets.UTF_8)); null }
        route("POST", "$bll/(acct_quality|submit_try_acct)") { c, _ -> reports.add(String(c.body, StandardCharsets.UTF_8)); null }
        route("POST", "$bll/external/(all_log|[^/]+/log)/action/upload") { c, _ ->
            uploadDir.mkdirs()
            val file = File(uploadDir, "log-${System.currentTimeMillis()}-${requestLog.size}.bin")
            file.writeBytes(c.body)
            JsonObject().apply {
                addProperty("file_name", file.name)
                addProperty("size", c.body.size)
            }
        }

        // --- virtual space
        val space = "/api/virtual_space_bff/v1"
        route("GET", "$space/virtual_space/game/list") { c, _ ->
            val tag = c.param("tag") ?: "all"
            val list = if (tag == "all") games() else games().filter { g -> tagNames(g).contains(tag) }
            JsonObject().apply { add("game_list", JsonArray().apply { list.forEach { add(spaceGameJson(it)) } }) }
        }
        route("GET", "$space/virtual_space/game/tag_list") { _, _ ->
            JsonObject().apply {
                add("tags", JsonArray().apply {
                    data.getAsJsonArray("tags").forEach { t ->
                        add(JsonObject().apply {
                            addProperty("tag_id", t.asJsonObject.get("tag_id").asString)
                            addProperty("tag_name", t.asJsonObject.get("tag_name").asString)
                        })
                    }
                })
            }
        }
        route("GET", "$space/game/search") { c, _ ->
            JsonObject().apply { add("game_list", JsonArray().apply { searchGames(c.param("keyword") ?: "").forEach { add(spaceGameJson(it)) } }) }
        }
        // The space's detail serves both the page (GameDetailBean) and the space game (DolphinGameDetailDto).
        route("GET", "$space/game/([0-9]+)/detail") { c, m ->
            val game = requireGame(m.groupValues[1])
            gameDetailJson(game, c).apply { spaceGameJson(game).entrySet().filter { it.key != "tags" }.forEach { add(it.key, it.value) } }
        }
        route("GET", "$space/cert") { _, _ -> JsonObject().apply { add("certs", JsonArray()) } }
        // The channel config as DolphinChannelConfigDto reads it: the space is on (status 1), its Google account row shown.
        route("GET", "$space/channel_config") { _, _ -> JsonObject().apply { addProperty("status", 1); addProperty("google_account_show", 1) } }
        route("GET", "$space/lanvalio") { _, _ -> JsonObject().apply { add("items", JsonArray()) } }
        // The space's runtime (the Google suite it installs into the space): one package, served by the package host.
        route("GET", "$space/plugin_config") { _, _ ->
            JsonObject().apply {
                add("plugins", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("title", "Google Play 服务")
                        addProperty("package_name", "com.google.android.gms")
                        addProperty("download_url", "$packageBaseUrl/download/games/com.google.android.gms.apk")
                    })
                })
            }
        }

        // --- a missing game asked for (the search page's "tell us")
        route("POST", "$bll/new_game_apply") { c, _ ->
            requireUser(c)
            val content = c.param("apply_content")?.trim()
            if (!content.isNullOrEmpty()) gameApplies.add(content)
            JsonObject().apply { addProperty("success", if (content.isNullOrEmpty()) 0 else 1) }
        }

        // --- binding: a phone to an account without one, a WeChat (open id) to the phone account just logged in
        route("POST", "$bll/member/email_bind_mobile") { c, _ ->
            val user = requireUser(c)
            val mobile = checkSmsCode(c.param("mobile"), c.param("sms_code"), consume = true)
            val owner = users[mobile]
            if (owner != null && owner.memberId != user.memberId) throw ApiError(20006, "该手机号已绑定其他账号")
            users.remove(user.mobile)
            val bound = User(user.memberId, mobile, user.password, user.registeredAt)
            users[mobile] = bound
            JsonObject().apply { addProperty("login_credential", issueToken(bound)) }
        }
        route("POST", "/api/wechat_server/member/v[0-9]+/[^/]+/([^/]+)/bind") { c, m ->
            val user = requireUser(c)
            val openId = URLDecoder.decode(m.groupValues[1], "UTF-8")
            if (openId.isBlank() || openId == "{open_id}") throw ApiError(10001, "缺少参数open_id")
            // has_bind 1: this phone account is bound to another WeChat already (the user may then rebind).
            val other = wechatBinds[user.memberId]?.takeIf { it != openId }
            if (other == null) wechatBinds[user.memberId] = openId
            JsonObject().apply {
                addProperty("bind_open_id", other ?: openId)
                addProperty("has_bind", if (other != null) 1 else 0)
                addProperty("nickname", nickname(user))
                addProperty("head_img_url", "")
            }
        }
        route("PATCH", "/api/wechat_server/member/v[0-9]+/bind_relation") { c, _ ->
            val user = requireUser(c)
            wechatBinds[user.memberId] = c.param("new_open_id")?.takeIf { it.isNotBlank() } ?: throw ApiError(10001, "缺少参数new_open_id")
            null
        }

        // --- version check: the channel list (channel key to id) and the newest client version of the data
        route("GET", "$bll/client_channel") { _, _ -> JsonObject().apply { add("data", data.getAsJsonArray("channels")) } }
        route("GET", "$bll/client_version/new") { c, _ ->
            val latest = data.getAsJsonObject("app_update")
            val newer = latest.get("build_version").asInt > (c.param("build_version")?.toIntOrNull() ?: 0)
            latest.deepCopy().apply {
                addProperty("client_type", c.param("client_type"))
                addProperty("channel_id", c.param("channel_id")?.toIntOrNull())
                addProperty("remind_update", if (newer) 1 else 0)
                addProperty("timestamp", System.currentTimeMillis() / 1000)
            }
        }

        // --- in-game tools of the accelerate list and page: each game's tools, guide windows and translate config from the data
        route("POST", "$bll/game/tool") { c, _ ->
            val types = c.param("tool_types").orEmpty().split(',')
            JsonObject().apply {
                add("data", JsonArray().apply {
                    dataOfGames("game_tools", c.param("game_ids")).forEach { t ->
                        add(JsonObject().apply {
                            add("game_id", t.get("game_id"))
                            add("tools", JsonObject().apply { t.entrySet().filter { it.key in types }.forEach { add(it.key, it.value) } })
                        })
                    }
                })
            }
        }
        route("GET", "/api/game_tool_bff/v[0-9]+/tool/info") { c, _ ->
            JsonObject().apply { add("list", JsonArray().apply { dataOfGames("game_tools", c.param("game_ids")).forEach { add(it) } }) }
        }
        route("GET", "/api/game_tool_bff/v[0-9]+/tool/game_suspended_window") { c, _ ->
            JsonObject().apply { add("window_list", JsonArray().apply { dataOfGames("game_windows", c.param("game_ids")).forEach {
                add(JsonParser.parseString(it.toString().replace("{package_host}", packageBaseUrl))) } }) }
        }
        route("GET", "$bll/game/translate/config") { c, _ ->
            (dataOfGames("translate_configs", c.param("game_id")).firstOrNull()?.deepCopy() ?: JsonObject()).apply {
                remove("game_id")
                addProperty("timestamp", System.currentTimeMillis() / 1000)
            }
        }
        // --- the translate ball's quota: each member has the data's free translations; a permission check deducts one
        route("GET", "$bll/game/translate/residue_amount") { c, _ ->
            JsonObject().apply {
                addProperty("residue", translateResidue(requireUser(c)))
                addProperty("timestamp", System.currentTimeMillis() / 1000)
            }
        }
        route("GET", "$bll/game/translate/permissions") { c, _ ->
            val user = requireUser(c)
            val allowed = translateResidue(user) > 0
            if (allowed) translationsUsed.merge(user.memberId, 1, Int::plus)
            JsonObject().apply {
                addProperty("is_allow", if (allowed) 1 else 0)
                addProperty("timestamp", System.currentTimeMillis() / 1000)
            }
        }
    }

    /** Translations each member has used. */
    private val translationsUsed = ConcurrentHashMap<String, Int>()

    private fun translateResidue(user: User): Int =
        data.get("translate_free_times").asInt - (translationsUsed[user.memberId] ?: 0)

    /** The entries of the data's list [key] that belong to one of the comma-separated [gameIds]. */
    private fun dataOfGames(key: String, gameIds: String?): List<JsonObject> {
        val ids = gameIds.orEmpty().split(',').map { it.trim() }
        return data.getAsJsonArray(key).map { it.asJsonObject }.filter { it.get("game_id").asString in ids }
    }

    // ------------------------------------------------------------------ rules

    private fun requireMobile(mobile: String?): String {
        val digits = mobile?.substringAfter('-')
        if (digits.isNullOrBlank() || !digits.all { it.isDigit() } || digits.length < 6) {
            throw ApiError(10001, "手机号格式错误")
        }
        return mobile!!
    }

    private fun checkSmsCode(mobile: String?, code: String?, consume: Boolean): String {
        val m = requireMobile(mobile)
        val expected = smsCodes[m] ?: throw ApiError(20001, "请先获取验证码")
        if (expected != code) throw ApiError(20002, "验证码错误")
        if (consume) smsCodes.remove(m)
        return m
    }

    private fun issueToken(user: User): String = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user.memberId }

    private fun requireUser(c: Call): User {
        val token = c.header("Login-Credential")
        val memberId = token?.let { tokens[it] } ?: throw ApiError(40100, "登录已失效，请重新登录", 401)
        return users.values.firstOrNull { it.memberId == memberId } ?: throw ApiError(40100, "登录已失效，请重新登录", 401)
    }

    private fun nickname(user: User) = "用户" + user.mobile.takeLast(4)

    private fun loginJson(user: User, token: String, isNew: Boolean) = JsonObject().apply {
        addProperty("login_credential", token)
        addProperty("member_id", user.memberId)
        addProperty("member_name", user.mobile)
        addProperty("mobile", user.mobile)
        addProperty("nickname", nickname(user))
        addProperty("new_register", if (isNew) 1 else 0)
        addProperty("member_pay_flag", 0)
        addProperty("user_type", "MOBILE_USER")
        addProperty("serverSecond", System.currentTimeMillis() / 1000)
        add("accounts", JsonArray())
    }

    private fun games(): List<JsonObject> = data.getAsJsonArray("games").map { it.asJsonObject }

    private fun gamesByHot() = games().sortedByDescending { it.get("hot").asInt }

    private fun hasTag(game: JsonObject, tagId: Int) = game.getAsJsonArray("tags").any { it.asInt == tagId }

    private fun tagNames(game: JsonObject): List<String> = data.getAsJsonArray("tags").map { it.asJsonObject }
        .filter { hasTag(game, it.get("tag_id").asInt) }.map { it.get("tag_name").asString }

    private fun searchGames(keyword: String): List<JsonObject> {
        if (keyword.isBlank()) return emptyList()
        return games().filter {
            it.get("cn_name").asString.contains(keyword, true) || it.get("en_name").asString.contains(keyword, true) ||
                it.get("package_name").asString.contains(keyword, true)
        }
    }

    private fun packageFile(game: JsonObject) =
        StandInApiServer::class.java.getResource("/com/qy/net/standin/games/${game.get("package_name").asString}.apk")

    private fun packageFileOf(game: JsonObject): ByteArray? = packageFile(game)?.readBytes()

    private fun playList(id: Int): JsonObject =
        data.getAsJsonArray("play_lists").map { it.asJsonObject }.firstOrNull { it.get("play_list_id").asInt == id }
            ?: throw ApiError(30003, "游戏单不存在")

    private fun choiceListJson() = JsonArray().apply {
        data.getAsJsonArray("play_lists").forEach { p ->
            add(JsonObject().apply {
                addProperty("choice_list_id", p.asJsonObject.get("play_list_id").asInt)
                addProperty("choice_list_name", p.asJsonObject.get("list_name").asString)
                addProperty("display_image", "")
            })
        }
    }

    private fun requireGame(id: String): JsonObject =
        games().firstOrNull { it.get("game_id").asString == id } ?: throw ApiError(30001, "游戏不存在")

    private fun zonesOf(game: JsonObject): List<JsonObject> {
        val ids = game.getAsJsonArray("zones").map { it.asInt }
        return data.getAsJsonArray("zones").map { it.asJsonObject }.filter { it.get("zone_id").asInt in ids }
    }

    private fun zoneInfoJson(game: JsonObject) = JsonArray().apply {
        zonesOf(game).forEach { z ->
            add(JsonObject().apply {
                addProperty("zone_id", z.get("zone_id").asInt)
                addProperty("zone_name", z.get("zone_name").asString)
                // The name the app's zone entries read (GameListBean.Game.ZoneInfo.name).
                addProperty("name", z.get("zone_name").asString)
            })
        }
    }

    private fun gameJson(game: JsonObject, c: Call) = JsonObject().apply {
        addProperty("game_id", game.get("game_id").asInt)
        addProperty("cn_name", game.get("cn_name").asString)
        addProperty("en_name", game.get("en_name").asString)
        addProperty("app_name", game.get("package_name").asString)
        addProperty("game_icon", "")
        addProperty("game_version", game.get("game_version").asString)
        addProperty("game_status", game.get("game_status").asInt)
        addProperty("game_download_status", if (packageFile(game) != null) 1 else 0)
        game.get("trial_game_type")?.let { add("trial_game_type", it) }
        add("tags", JsonArray().apply { tagNames(game).forEach { add(it) } })
        add("zone_info", zoneInfoJson(game))
        // 1 where the asking user (the call's credential) reserved the game.
        val member = c.header("Login-Credential")?.let { tokens[it] }
        addProperty("is_subscribe", if (reservations.contains("$member/${game.get("game_id").asInt}")) 1 else 0)
    }

    private fun gamesJson(list: List<JsonObject>, c: Call) = JsonArray().apply { list.forEach { add(gameJson(it, c)) } }

    private fun gameDetailJson(game: JsonObject, c: Call) = gameJson(game, c).apply {
        // The detail's tags are objects (game_tags, which the page also reads under "tags").
        remove("tags")
        addProperty("package_name", game.get("package_name").asString)
        addProperty("game_intro", game.get("game_intro").asString)
        addProperty("game_history_acct_count", game.get("hot").asInt)
        add("game_tags", JsonArray().apply {
            data.getAsJsonArray("tags").map { it.asJsonObject }.filter { hasTag(game, it.get("tag_id").asInt) }.forEach { add(it) }
        })
        add("game_image_list", JsonArray())
        // The detail's screenshots, update log, banner, tools, developer, update date, permissions and privacy policy, where the data has them.
        listOf("game_image_list", "game_update_logs", "adv_list", "items_adv_list", "developer", "update_date", "permission_list", "privacy_policy")
            .forEach { k -> game.get(k)?.let { add(k, withPackageHost(it)) } }
        // The file size, as the download detail gives it, for the games it has a package of.
        packageFileOf(game)?.let { addProperty("game_file_size", "${(it.size + 1023) / 1024} KB") }
    }

    /** [json] with the data's {package_host} as the package host's address. */
    private fun withPackageHost(json: JsonElement): JsonElement = JsonParser.parseString(json.toString().replace("{package_host}", packageBaseUrl))

    /** A game as the virtual-space API lists it: every stand-in game runs in the space and may be downloaded there. */
    private fun spaceGameJson(game: JsonObject) = JsonObject().apply {
        addProperty("game_id", game.get("game_id").asLong)
        addProperty("app_name", game.get("package_name").asString)
        addProperty("cn_name", game.get("cn_name").asString)
        addProperty("en_name", game.get("en_name").asString)
        addProperty("game_icon", "")
        addProperty("game_version", game.get("game_version").asString)
        addProperty("game_status", 1)
        addProperty("is_support_virtual", 1)
        add("tags", JsonArray().apply {
            data.getAsJsonArray("tags").map { it.asJsonObject }.filter { hasTag(game, it.get("tag_id").asInt) }.forEach { t ->
                add(JsonObject().apply {
                    addProperty("tag_id", t.get("tag_id").asString)
                    addProperty("tag_name", t.get("tag_name").asString)
                })
            }
        })
        add("zone_info", zoneInfoJson(game))
        add("virtual_space_game_info", JsonObject().apply {
            addProperty("is_download", 1)
            addProperty("is_update", 1)
            addProperty("is_support_import", 1)
            addProperty("need_vs_runtime", 0)
            addProperty("need_google_login", 0)
            addProperty("list_desc", game.get("game_intro").asString)
        })
    }

    private fun acctDetailJson(game: JsonObject, c: Call) = JsonObject().apply {
        // Acceleration needs a logged-in user: the permission follows the credential.
        val permitted = c.header("Login-Credential")?.let { tokens.containsKey(it) } == true
        addProperty("app_no", game.get("game_id").asInt)
        addProperty("app_package_name", game.get("package_name").asString)
        addProperty("game_acct_permission", if (permitted) 1 else 0)
        // The relay account of the user (its password AES-ECB encrypted with the member id, in hex,
        // as the SDK decrypts it) and the traffic link (no CN2 relay here).
        val memberId = c.header("Login-Credential")?.let { tokens[it] }
        if (memberId != null) {
            add("auth", JsonObject().apply {
                addProperty("account_name", "relay$memberId")
                addProperty("account_pwd", relayPassword(memberId))
                addProperty("member_id", memberId)
            })
            add("traffic_link", JsonObject())
        }
        add("accelerate_object_group", JsonArray().apply {
            zonesOf(game).forEach { z ->
                add(JsonObject().apply {
                    addProperty("accelerate_object_name", z.get("zone_name").asString)
                    addProperty("zone_id", z.get("zone_id").asInt)
                    addProperty("accelerate_object_no", z.get("zone_id").asInt)
                })
            }
        })
    }

    private fun relayPassword(memberId: String): String {
        val key = javax.crypto.spec.SecretKeySpec(java.security.MessageDigest.getInstance("MD5").digest(memberId.toByteArray()), "AES")
        val cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(javax.crypto.Cipher.ENCRYPT_MODE, key) }
        return cipher.doFinal("pw-$memberId".toByteArray()).joinToString("") { "%02X".format(it) }
    }

    private fun nodeListJson(zoneId: Int, c: Call): JsonObject {
        requireUser(c)
        val zone = data.getAsJsonArray("zones").map { it.asJsonObject }.firstOrNull { it.get("zone_id").asInt == zoneId }
            ?: throw ApiError(30002, "加速区服不存在")
        val ids = zone.getAsJsonArray("node_ids").map { it.asInt }
        val nodes = JsonArray().apply {
            data.getAsJsonArray("nodes").map { it.asJsonObject }.filter { it.get("node_id").asInt in ids }.forEach { n ->
                // The nodes are this machine: the stand-in has no relay servers; pings go to its UDP echo.
                add(n.deepCopy().apply {
                    addProperty("public_ip", "127.0.0.1")
                    udpEcho?.let { addProperty("udping_port", it.localPort) }
                })
            }
        }
        return JsonObject().apply {
            add("node_list", nodes)
            // The unified strategy reads the nodes by zone.
            add("node_map", JsonObject().apply { add(zoneId.toString(), nodes) })
            add("acct_object", JsonObject().apply { addProperty("zone_flag", zone.get("zone_name").asString) })
        }
    }

    private fun backupDomainJson(): JsonObject {
        val keys = LinkedHashSet<String>(data.getAsJsonObject("backup_domains").keySet()).apply { addAll(backupDomains.keys) }
        return JsonObject().apply {
            // Both forms the clients read: "domain_list" entries and per-key "domains" objects.
            add("domain_list", JsonArray().apply {
                keys.forEach { k ->
                    add(JsonObject().apply {
                        addProperty("domain_key", k)
                        add("backup_urls", JsonArray().apply { backupDomains[k]?.forEach { add(it) } })
                    })
                }
            })
            keys.forEach { k -> add(k, JsonObject().apply { add("domains", JsonArray().apply { backupDomains[k]?.forEach { add(it) } }) }) }
        }
    }

    private fun loadData(): JsonObject {
        val stream = StandInApiServer::class.java.getResourceAsStream("/com/qy/net/standin/standin-data.json")
            ?: throw IllegalStateException("standin-data.json is missing from the classpath")
        return stream.use { JsonParser.parseString(String(it.readBytes(), StandardCharsets.UTF_8)).asJsonObject }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInApiServer(args.firstOrNull()?.toIntOrNull() ?: 8089).start()
            println("Stand-in API server on ${server.baseUrl}")
            println("Start the app with -Daccelerator.api.base=${server.baseUrl}")
        }
    }
}
