/*
 * Exposes the application context through a static accessor that is filled in when Android creates
 * this provider. Every data operation is a stub that returns null or 0.
 */
package util

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

class GlobalContextProvider : ContentProvider() {
    private var appContext: Context? = null

    override fun onCreate(): Boolean {
        // The application context is stored on the shared lazy instance, not on this provider.
        instance.value.appContext = this.context?.applicationContext
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(
        uri: Uri, projection: Array<out String?>?, selection: String?, selectionArgs: Array<out String?>?, sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String?>?
    ): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int = 0
    override fun getType(uri: Uri): String? = null

    companion object {
        /**
         * The lazy holds a separate provider object that the system-created provider writes into,
         * so context stays null until onCreate has run.
         */
        private val instance = lazy { GlobalContextProvider() }

        val context: Context?
            get() = instance.value.appContext
    }
}
