/*
 * Four download kinds; @Keep stops shrinking tools renaming or removing them.
 */
package mobi.welrano.accelerator.dolphinspace.download

import androidx.annotation.Keep

@Keep
enum class DolphinDownloadKind {
    GAME, RUNTIME, CERT, LANVALIO
}
