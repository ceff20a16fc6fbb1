/*
 * Launcher backed by a Fragment that starts intents through its host activity, so results arrive
 * in the activity's onActivityResult.
 */
package app.storage

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Launcher that works with a [Fragment]; intents are started from the fragment's activity.
 */
internal class FragmentLauncher(private val fragment: Fragment) : Launcher {
    private var lastRequestCode = 0

    /**
     * requireActivity throws if the fragment is not attached, so calls are only valid while
     * attached.
     */
    val activity: FragmentActivity
        get() = fragment.requireActivity()

    fun setRequestCode(requestCode: Int) {
        lastRequestCode = requestCode
    }

    override val context: Context
        get() = fragment.requireContext()


    override fun startActivityForResult(intent: Intent, requestCode: Int): Boolean {

        return try {
            activity.startActivityForResult(intent, requestCode)
            // The request code is recorded only after a successful start. A failed launch leaves
            // the previous value in place.
            lastRequestCode = requestCode
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

}
