/*
 * Stand-in for the cloud OCR client's result listener (vendor SDK, not served): the caller
 * overrides what it needs.
 */
package listener

open class OcrListener {
    open fun onFailure(throwable: Throwable?) {}

    open fun onSuccess(response: String?) {}
}
