/*
 * Provides a shared activity base that wraps the context through ViewPump before it is attached,
 * keeps the application object as BApplication once created, and offers helpers for an
 * edge-to-edge layout. applyImmersiveUi uses setWindowFlag to switch the translucent bar flags by
 * API level, then makes both bars transparent on Lollipop and later. onActivityResult passes
 * results for one request code to activityResultCallback, a callback that a caller assigns.
 */
package app.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import co.lanteren.repost.BApplication
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import androidx.appcompat.app.AppCompatActivity

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    /**
     * Set in onCreate; reading it before then throws because it is lateinit, and the cast there
     * fails if the application object is not a BApplication.
     */
    lateinit var bApplication: BApplication
    /**
     * Receives resultCode and data only for results with request code 238; it is never cleared
     * here, so any later result with that code invokes it again.
     */
    var activityResultCallback: ((Int, Intent?) -> Unit)? = null

    /**
     * Sets or clears the given bits in the window's layout flags; for example, with flags 0b0110
     * and bits 0b0100, on gives 0b0110 and off gives 0b0010.
     */
    fun setWindowFlag(bits: Int, on: Boolean) {
        if (on) {
            window.attributes.flags = window.attributes.flags or bits
        } else {
            window.attributes.flags = window.attributes.flags and bits.inv()
        }
    }

    fun applyImmersiveUi() {
        // On KitKat only, the bars are made translucent through window flags, because the
        // transparent bar colours used below need Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // From Lollipop on, the translucent flags are cleared again so that the bar colours take
        // effect, and both colours are set to transparent so the layout shows beneath the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                false)

            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Open so subclasses can replace the lookup; by default it returns null when no view has that
     * id.
     */
    open fun findCachedView(id: Int): View? = findViewById(id)

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here lets ViewPump intercept view inflation for every activity
        // that extends this class.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 238) {
            activityResultCallback?.invoke(resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bApplication = application as BApplication
    }
}
