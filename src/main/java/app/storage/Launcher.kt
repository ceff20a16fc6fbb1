/*
 * Abstraction over the component that supplies a context and launches intents for results.
 */
package app.storage

import android.content.Context
import android.content.Intent

internal interface Launcher {
    val context: Context
    fun startActivityForResult(intent: Intent, requestCode: Int): kotlin.Boolean
}
