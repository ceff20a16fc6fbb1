/*
 * Declares how an APK file's identity is read; an implementation may return null.
 */
package dolphin.runtime

import java.io.File

interface ApkInspector {
    fun readApkIdentity(file: File): DolphinApkIdentity?
}
