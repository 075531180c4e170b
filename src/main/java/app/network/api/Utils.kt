package app.network.api

import android.util.Log
import java.security.MessageDigest

object Utils {
    /** Lowercase hex of the text's SHA-256 digest (UTF-8) */
    @JvmStatic
    fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

/** Logs the exception with its stack trace under the tag */
fun Throwable.printStackTrace(tag: String) {
    Log.e(tag, Log.getStackTraceString(this))
}
