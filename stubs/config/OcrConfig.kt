/*
 * Stand-in for the cloud OCR client's request settings (vendor SDK, not served): holds what the
 * translate ball sets; the stand-in client never sends it.
 */
package config

class OcrConfig(val appId: String, val secretKey: String) {
    private var from: String? = null
    private var to: String? = null
    private var imagePath: String? = null
    private var imageType = 0
    private var resultType = 0

    fun setLanguage(from: String, to: String) {
        this.from = from
        this.to = to
    }

    fun setImagePath(path: String) {
        imagePath = path
    }

    fun setImageType(type: Int) {
        imageType = type
    }

    fun setResultType(type: Int) {
        resultType = type
    }

    override fun toString(): String = "OcrConfig(from=$from, to=$to, imagePath=$imagePath)"
}
