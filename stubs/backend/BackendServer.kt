package backend

import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * Stand-in for the app's own backend, which can't be had here: one small HTTP server on
 * 127.0.0.1 that answers every endpoint of ApiService (base_url_api), WlApiService
 * (base_url_api_wl) and PaymentApiService from state kept in memory: users by phone number, inbox
 * messages by phone number, FCM tokens and the URL whitelist. It checks an ID token by asking the
 * Firebase Auth stand-in which phone number it was issued for. Numbers are kept in the +62 form.
 * Point the SecurePrefs URLs (base_url_api_payment among them) at url.
 */
class BackendServer {
    class Account(var nama: String? = null, var email: String? = null)

    val users = mutableMapOf<String, Account>()
    val inbox = mutableMapOf<String, MutableList<Map<String, String>>>()
    val fcmTokens = mutableMapOf<String, String>()
    val whitelist = mutableListOf<String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    fun addMessage(phone: String, status: String, pushType: String, title: String, message: String, images: String = "") {
        synchronized(this) {
            inbox.getOrPut(normalize(phone)) { mutableListOf() }.add(mapOf(
                "status" to status, "push_type" to pushType, "title" to title, "message" to message, "images" to images))
        }
    }

    private fun normalize(phone: String) = if (phone.startsWith("0")) "+62" + phone.substring(1) else phone

    private fun answer(exchange: HttpExchange) = synchronized(this) {
        val query = exchange.requestURI.rawQuery ?: ""
        val form = parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8)) + parse(query)
        val body: Any = when (exchange.requestMethod + " " + exchange.requestURI.path) {
            "POST /auth/verify_token" -> verifyToken(form["id_token"] ?: "")
            "POST /user" -> {
                val phone = normalize(form["no_telp"] ?: "")
                users.getOrPut(phone) { Account() }.apply { nama = form["nama"]; email = form["email"] }
                tiketux("OK", mapOf("nama" to form["nama"], "no_telp" to phone, "email" to form["email"]))
            }
            "GET /inbox" -> tiketux("OK", inbox[normalize(form["no_telp"] ?: "")]?.toList())
            "POST /fcm_token" -> {
                fcmTokens[normalize(form["no_telp"] ?: "")] = form["token"] + " " + form["model"]
                tiketux("OK", null)
            }
            "GET /whitelist_url" -> mapOf("status" to "OK", "results" to mapOf("list_url" to whitelist.toList()))
            else -> {
                exchange.sendResponseHeaders(404, -1)
                return
            }
        }
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun verifyToken(idToken: String): Any {
        val phone = FirebaseAuth.getInstance().getPhoneNumberForIdToken(idToken)
            ?: return mapOf("tiketux" to mapOf("status" to "ERROR", "pesan" to "Token tidak valid"))
        val account = users.getOrPut(phone) { Account() }
        val result = mapOf("token" to UUID.randomUUID().toString(), "nama" to account.nama, "no_telp" to phone, "email" to account.email)
        return mapOf("tiketux" to mapOf("status" to "OK", "pesan" to "Login berhasil", "result" to listOf(result)))
    }

    private fun tiketux(status: String, result: Any?) = mapOf("tiketux" to mapOf("status" to status, "result" to result))

    private fun parse(text: String) = text.split("&").filter { it.contains("=") }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }
}
