/*
 * Launcher backed by an Activity, which serves as both the context and the starter of intents.
 */
package app.storage

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/**
 * Launcher that works with an [Activity]
 */
internal class ActivityLauncher(private val activity: Activity) : Launcher {
    override val context: Context
        get() = activity

    /**
     * Returns false instead of throwing when no activity can handle the intent.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int): Boolean {
        return try {
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
