/*
 * Callback that receives either a decoded bitmap or an error message.
 */
package app.callback

import android.graphics.Bitmap

interface BitmapCallback {
    fun onBitmap(bitmap: Bitmap)
    fun onError(errorMsg: String)
}
