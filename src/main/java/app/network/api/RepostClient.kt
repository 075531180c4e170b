package app.network.api

import android.content.Context
import android.util.Base64
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import co.lanteren.repost.likee.downloader.R
import java.math.BigInteger
import org.json.JSONObject

/**
 * Property initializers and the init block run in declaration order, so requestQueue exists before
 * init can call authenticate. Either way, tokenCallback is called once at construction, with the
 * new token or the token passed in.
 */
class RepostClient(
        private val context: Context,
        @JvmField val baseUrl: String,
        private var username: String,
        private var appId: String,
        private var token: String,
        private var tokenCallback: (String?) -> Unit
) {

    /** REQUEST QUEUE CONFIG **/
    private var requestQueue: RequestQueue = Volley.newRequestQueue(context)


    /** GET FRESH TOKEN **/
    private fun authenticate(callback: (String?) -> Unit) {
        val authenticateUrl = "$baseUrl/authenticate"

        // PASSWORD IS THE HEX CHAR CODES OF APPLICATION ID + APP ID
        var hexPass: String = ""
        "com.example.repost.likee.downloader$appId".forEach {
            // Each character becomes its code in lowercase hex with no padding or separator. For
            // example, 'a' (97) gives "61" and '.' (46) gives "2e".
            val hexString = Integer.toHexString(it.toInt())
            hexPass += hexString
        }

        val payload = HashMap<String, String>()
        payload["username"] = username
        payload["password"] = hexPass
        payload["application"] = "com.example.repost.likee.downloader"

        // Headers are empty, but getHeaders still adds Authorization with the current token.
        // A 401 here is not answered by signing in again, which would never end.
        sendRequest(authenticateUrl, Request.Method.POST, payload,  HashMap(), false) { response, status, responseCode ->
            if (status && !response.isNullOrBlank()) {
                try {
                    val responseObject = JSONObject(response)
                    if (!responseObject.getBoolean("error")) {
                        // The token changes only when "error" is false. On any failure the callback
                        // still gets the previous token, which may be blank.
                        token = responseObject.getString("token")
                    }
                }
                catch (x: Exception) {
                    // LOG EXCEPTION
                    x.printStackTrace("AUTHENTICATE")
                }
            }
            // NOTIFY CALLBACK
            callback(token)
        }
    }

    /** REQUEST POST LINK FROM LIKEE **/
    fun requestDownload(url: String, callback: (JSONObject?) -> Unit) =
        sendRequest("$baseUrl/reposts/likee/download", Request.Method.POST, HashMap<String, String>().apply {
            // The request is sent as a form field, not as JSON.
            this["url"] = url
        }, HashMap()) { response, status, _ ->
            // CHECK FOR SUCCESS
            if (status && !response.isNullOrEmpty()) {
                try {
                    // PARSE RESPONSE
                    val responseObject = JSONObject(response)
                    // EXTRACT POST PAYLOAD
                    callback(responseObject.getJSONObject("post"))
                }
                catch (x: Exception) {
                    // LOG EXCEPTION
                    x.printStackTrace("DOWNLOAD-VIDEO")

                    // NOTIFY FAILURE
                    callback(null)
                }
            }
            else {
                // NOTIFY FAILURE
                callback(null)
            }
        }

    fun getAccount(callback: (JSONObject?) -> Unit) {
        val accountUrl = "$baseUrl/account"
        // The callback gets the "account" object, or null on failure, an empty body or a missing
        // field.
        sendRequest(accountUrl, Request.Method.GET, HashMap(), HashMap()) { response, status, _ ->
            // CHECK FOR SUCCESS
            if (status && !response.isNullOrEmpty()) {
                try {
                    // PARSE RESPONSE
                    val responseObject = JSONObject(response)
                    // EXTRACT ACCOUNT PAYLOAD
                    callback(responseObject.getJSONObject("account"))
                }
                catch (x: Exception) {
                    // LOG EXCEPTION
                    x.printStackTrace("GET-ACCOUNT")

                    // NOTIFY FAILURE
                    callback(null)
                }
            }
            else {
                // NOTIFY FAILURE
                callback(null)
            }
        }
    }

    fun purchaseGift(giftId: String, callback: (Boolean, JSONObject?) -> Unit) {
        val giftUrl = "$baseUrl/purchase/gifts/$giftId"
        sendRequest(giftUrl, Request.Method.GET, HashMap(), HashMap()) { response, status, _ ->
            // CHECK FOR SUCCESS
            if (status && !response.isNullOrEmpty()) {
                try {
                    // PARSE RESPONSE
                    val responseObject = JSONObject(response)
                    // EXTRACT FIELDS
                    val purchaseStatus = responseObject.getBoolean("applied")
                    // Both "applied" and "account" are required. If either is missing, the
                    // callback gets (false, null).
                    val account = responseObject.getJSONObject("account")

                    // NOTIFY PURCHASE RESULT
                    callback(purchaseStatus, account)
                }
                catch (x: Exception) {
                    // LOG EXCEPTION
                    x.printStackTrace("GET-ACCOUNT")

                    // NOTIFY FAILURE
                    callback(false, null)
                }
            }
            else {
                // NOTIFY FAILURE
                callback(false, null)
            }
        }
    }

    /** NETWORK METHODS **/
    fun submitPost(post: JSONObject, callback: (JSONObject?) -> Unit) {

        // HEX POST CONTENT
        val encPost = String.format("%x", BigInteger(1, Base64.encode(post.toString().toByteArray(), Base64.DEFAULT)))

        // SEND POST TO BACKEND
        sendRequest("$baseUrl/reposts/likee/submit", Request.Method.POST, HashMap<String, String>().apply {
            // The JSON text is Base64-encoded, then its bytes are read as an unsigned number and
            // printed in hex. Base64.DEFAULT adds a trailing newline. For example, "{}" becomes
            // "e30=\n", which becomes "6533303d0a". Every Base64 byte is 0x0a or higher, so each
            // byte gives exactly two hex digits.
            this["post"] = encPost
        }, HashMap()) { response, status, _ ->
            // CHECK FOR SUCCESS
            if (status && !response.isNullOrEmpty()) {
                try {
                    // PARSE RESPONSE
                    val jsonRes = JSONObject(response)

                    // EXTRACT PAYLOAD
                    callback(jsonRes.getJSONObject("post"))
                }
                catch (x: Exception) {
                    // LOG EXCEPTION
                    x.printStackTrace("SEND-LOG")

                    // NOTIFY FAILURE
                    callback(null)
                }
            }
            else {
                // NOTIFY FAILURE
                callback(null)
            }
        }
    }

    /** SEND REQUEST AND GET RESPONSE **/
    @JvmOverloads
    fun sendRequest(url: String, method: Int, params: MutableMap<String, String>, headers: MutableMap<String, String>, renewOn401: Boolean = true, onResult: (String?, Boolean, Int) -> Unit) {
        // onResult gets code 200 on success and the HTTP status on an error response. It gets 0
        // when there is no network response (reading it throws) or when building the request
        // throws.
        try {
            // CREATE SESSION REQUEST
            val request = object: StringRequest(method, url,
                Response.Listener<String> { response ->
                    // NOTIFY CALLBACK
                    onResult(response, true, 200)
                },
                Response.ErrorListener { error ->
                    try {
                        // PRINT ERROR
                        val errorString = String(error.networkResponse.data, Charsets.UTF_8)
                        // The error body is logged before the status is checked.
                        Log.d("FETCH:ERROR", errorString)

                        // CHECK FOR UNAUTHORIZED ERROR
                        if (renewOn401 && error.networkResponse.statusCode == 401) {
                            // REFRESH TOKEN, NOTIFY IT AND RETRY THE REQUEST
                            authenticate { newToken ->
                                tokenCallback(newToken)
                                // The retry resends the same url, params and onResult once. getHeaders
                                // reads token when the request is sent, so the retry carries the
                                // refreshed token.
                                sendRequest(url, method, params, headers, false, onResult)
                            }
                            // Returning here skips the failure callback for the 401, so the caller
                            // only hears from the retried request.
                            return@ErrorListener
                        }

                        // NOTIFY CALLBACK
                        onResult(null, false, error.networkResponse.statusCode)
                    }
                    catch (x: Exception) {
                        // PRINT EXCEPTION
                        x.printStackTrace("FETCH:ERROR")

                        // NOTIFY CALLBACK
                        onResult(null, false, 0)
                    }
                }) {

                // These return the caller's maps, and Volley form-encodes the params as the body.
                override fun getParams(): MutableMap<String, String> = params
                override fun getHeaders(): MutableMap<String, String> = HashMap<String, String>().apply {
                    putAll(headers)

                    // This is set after putAll, so it replaces any caller-supplied Authorization.
                    // The token is sent as-is, with no scheme prefix.
                    this["Authorization"] = token
                    this["User-agent"] = "${context.getString(R.string.app_name)}(com.example.repost.likee.downloader)/5"
                }
            }

            // SET REQUEST POLICY
            request.retryPolicy = DefaultRetryPolicy(
                10*1000, // Override default  timeout
                1,  // Number of retries
                1.0f) // Constant backoff multiplier

            // ENQUEUE REQUEST
            requestQueue.add(request)
        }
        catch (ex: Exception) {
            // LOG EXCEPTION
            ex.printStackTrace("INIT-FETCH:ERROR")

            // NOTIFY CALLBACK
            onResult(null, false, 0)
        }
    }

    /** INITIALIZE CLIENT CLASS **/
    init {

        // CHECK IF TOKEN IS BLANK
        if (token.isBlank()) {
            // AUTHENTICATE USER
            authenticate(tokenCallback)
        }
        else {
            // NOTIFY CALLBACK
            tokenCallback(token)
        }
    }
}
