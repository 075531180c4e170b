/*
 * Wraps the app's private SharedPreferences file, named after the package, with typed getters and
 * setters that catch any exception and log it with a tag. On failure, setters return false and
 * getters return their default. incrementLong builds on getLong, and getUsername builds on
 * getString and setString to create a stored identifier once and reuse it.
 */
package app.network.api

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import java.util.Locale

class Preferences(private val context: Context) {

    // app preferences
    private var preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    /** CLASS METHODS **/
    fun setString(key: String, value: String): Boolean {
        try {
            // apply() writes asynchronously, so true only means the edit was queued, not that it
            // reached storage.
            preferences.edit().putString(key, value).apply()
        } catch (exception: Exception) {
            exception.printStackTrace("SET-STRING-VALUE")
            return false
        }
        return true
    }

    fun getString(key: String, defaultValue: String = ""): String {
        var value: String = defaultValue
        try {
            // When the key is missing, SharedPreferences returns defaultValue, so the empty-string
            // default comes back.
            value = preferences.getString(key, defaultValue).toString()
        } catch (exception: Exception) {
            exception.printStackTrace("GET-STRING-VALUE")
        }
        return value
    }

    fun setLong(key: String, value: Long): Boolean {
        try {
            preferences.edit().putLong(key, value).apply()
        } catch (exception: Exception) {
            exception.printStackTrace("SET-LONG-VALUE")
            return false
        }
        return true
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        var value: Long = defaultValue
        try {
            value = preferences.getLong(key, defaultValue)
        } catch (exception: Exception) {
            exception.printStackTrace("GET-LONG-VALUE")
        }
        return value
    }

    fun setBoolean(key: String, value: Boolean): Boolean {
        try {
            preferences.edit().putBoolean(key, value).apply()
        } catch (exception: Exception) {
            exception.printStackTrace("SET-BOOLEAN-VALUE")
            return false
        }
        return true
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        var value: Boolean = defaultValue
        try {
            value = preferences.getBoolean(key, defaultValue)
        } catch (exception: Exception) {
            exception.printStackTrace("GET-BOOLEAN-VALUE")
        }
        return value
    }

    fun incrementLong(key: String, increment: Long = 1): Long {
        // If an exception occurs, the increment itself is returned rather than the stored value:
        // with 5 stored and an increment of 1, the result is normally 6 but 1 on failure.
        var value: Long = increment
        try {
            // A missing key reads as 0, so the first call stores just the increment. The read and
            // the write are separate steps, so two concurrent calls can read the same value.
            val newValue = getLong(key) + increment
            preferences.edit().putLong(key, newValue).apply()
            value = newValue
        } catch (exception: Exception) {
            exception.printStackTrace("INC-LONG-VALUE")
        }
        return value
    }

    @SuppressLint("HardwareIds")
    fun getUsername(): String {
        var username = getString("USERNAME_KEY")

        // GENERATE UNIQUE USERNAME
        if (username.isEmpty()) {
            val androidId =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // The seed is the ANDROID_ID followed by Utils.sha256 of it, then upper-cased using
            // the default locale.
            val usernameSeed = androidId + Utils.sha256(androidId)
            username = usernameSeed.toUpperCase(Locale.getDefault())
            setString("USERNAME_KEY", username)
        }
        return username
    }

    /**
     * Each call adds 1 to APPLICATION_LAUNCHES and returns the new count.
     */
    fun incrementLaunchCount() = incrementLong("APPLICATION_LAUNCHES")

    /**
     * Returns false when the key has never been set.
     */
    fun isRateActionSet(): Boolean = getBoolean("APPLICATION_RATE_ACTION", false)
}
