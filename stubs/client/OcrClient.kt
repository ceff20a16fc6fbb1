/*
 * Stand-in for the cloud OCR client the screen translate ball calls (a vendor SDK that can't be
 * had): it takes the request settings and answers every request with a failure, as a service that
 * can't be reached would, so the caller shows its "timed out" path.
 */
package client

import config.OcrConfig
import listener.OcrListener

class OcrClient {
    private var config: OcrConfig? = null

    fun setConfig(config: OcrConfig) {
        this.config = config
    }

    fun start(listener: OcrListener) {
        listener.onFailure(IllegalStateException("OCR service not available"))
    }
}
