package uriutil

import android.content.ContentResolver
import android.net.Uri

/**
 * True when the uri names a plain file ("file:" scheme).
 */
fun Uri.isFileScheme(): Boolean = ContentResolver.SCHEME_FILE == scheme
