/*
 * Shows the app menu as a bottom sheet tied to MainActivity. onCreate stores the host.
 * onCreateView then reads the host's storeEnabled flag and rate preference to decide which rows
 * appear, and it attaches a MenuClickListener with a fixed index to each clickable row. The
 * listeners reach the host through the static getMainActivity, and each one dismisses this sheet
 * after acting.
 */
package app.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.callbacks.ResourceIds
import co.lanteren.repost.activities.MainActivity
import co.lanteren.repost.likee.downloader.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MenuFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * Holds the class's simple name, which can serve as a tag when the fragment is shown.
         */
        @JvmField val TAG: String = MenuFragment::class.java.simpleName

        @JvmStatic
        fun getMainActivity(menuFragment: MenuFragment): MainActivity {
            // Valid only after onCreate has run; before that the lateinit property throws.
            return menuFragment.context
        }
    }

    /**
     * The JvmName annotations rename the accessors to getMainActivity and setMainActivity. Without
     * them the getter would compile to getContext and clash with Fragment's own getContext.
     */
    @get:JvmName("getMainActivity") @set:JvmName("setMainActivity")
    lateinit var context: MainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored here so that onCreateView, which reads storeEnabled and the preferences through it, can rely
        // on it; the cast fails on any other host.
        context = activity as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater,
                   container: ViewGroup?,
                   savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_menu, container, false)

        // When the store is off, the shop row is set to GONE rather than INVISIBLE, so it takes no
        // space. It gets a listener only when it is shown.
        if (context.storeEnabled) {
            view.findViewById<TextView>(ResourceIds.menu_fragment_shop_button).visibility = View.VISIBLE
            view.findViewById<TextView>(ResourceIds.menu_fragment_shop_button).setOnClickListener(MenuClickListener(0, this))
        } else {
            view.findViewById<TextView>(ResourceIds.menu_fragment_shop_button).visibility = View.GONE
        }
        // The rate row stays visible with a listener until the rate action is recorded in
        // preferences. After that, it is removed from the layout whenever this view is created
        // again.
        if (!context.bApplication.preference.isRateActionSet()) {
            view.findViewById<TextView>(ResourceIds.menu_fragment_rate_button).setOnClickListener(MenuClickListener(1, this))
        } else {
            view.findViewById<TextView>(ResourceIds.menu_fragment_rate_button).visibility = View.GONE
        }
        view.findViewById<TextView>(ResourceIds.menu_fragment_help_button).setOnClickListener(MenuClickListener(2, this))
        view.findViewById<TextView>(ResourceIds.menu_fragment_policy_button).setOnClickListener(MenuClickListener(3, this))
        view.findViewById<TextView>(ResourceIds.menu_fragment_terms_button).setOnClickListener(MenuClickListener(4, this))
        view.findViewById<TextView>(ResourceIds.menu_fragment_feedback_button).setOnClickListener(MenuClickListener(5, this))

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
