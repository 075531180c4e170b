package app.fetch

import android.content.Context
import app.network.api.printStackTrace
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

/**
 * Fetches the post behind a link straight from the link's page. Any failure (no answer, a page
 * that is not a post, a post with "error") reports (false, null), and the callers then ask the
 * backend instead.
 */
class VolleyContentFetcher(private val context: Context) {

    fun fetch(link: String, callback: (Boolean, JSONObject?) -> Unit) {
        try {
            val request = StringRequest(Request.Method.GET, link,
                Response.Listener<String> { response ->
                    val post = try { JSONObject(response) } catch (e: Exception) { null }
                    if (post != null && !post.optBoolean("error", true)) callback(true, post) else callback(false, null)
                },
                Response.ErrorListener { callback(false, null) })
            (queue ?: Volley.newRequestQueue(context.applicationContext).also { queue = it }).add(request)
        } catch (e: Exception) {
            e.printStackTrace("CONTENT-FETCH")
            callback(false, null)
        }
    }

    private companion object {
        /** One queue for every fetch, started with the first. */
        var queue: RequestQueue? = null
    }
}
