/*
 * Holds the dolphin space page state and drives refreshes. Each refresh takes a new generation and
 * resets the status fields. It then loads the channel config if needed, requests the certificate
 * and starts the home initializer. Every async callback compares its captured generation with the
 * current one and drops itself if a newer refresh or onCleared has bumped it since. All state
 * changes go through update, which applies a transform under stateLock and posts the result, so
 * callbacks on any thread build on the latest state.
 */
package mobi.dalbemex.dolphinspace.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.download3.CertificateSync
import mobi.welrano.accelerator.dolphinspace.net.DolphinSpaceClient
import mobi.welrano.accelerator.dolphinspace.state.DolphinHomeInitializer
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import app.space.DolphinResult
import dolphin.telemetry.EventReporter
import java.util.concurrent.atomic.AtomicLong

class DolphinSpaceViewModel : ViewModel() {

  private val stateLock = Any()
  private val client = DolphinSpaceClient()
  private val initializer = DolphinHomeInitializer()
  private val stateManager = DolphinSpaceStateManager.getInstance()
  private val certSync = CertificateSync.get()
  // Each refresh bumps the generation; callbacks from older refreshes are ignored.
  private val generation = AtomicLong(0)

  /**
   * This is the source of truth that transforms read. The LiveData may lag behind it because
   * postValue delivers later on the main thread.
   */
  private var currentState = DolphinSpacePageState()
  private val mutableState = MutableLiveData(currentState)
  val state: LiveData<DolphinSpacePageState> = mutableState

    override fun onCleared() {
        // Bumping the generation turns every in-flight callback from the last refresh into a
        // no-op.
        generation.incrementAndGet()
        initializer.shutdown()
        super.onCleared()
    }

    fun refresh(userInitiated: Boolean = false) {
        val requestGeneration = generation.incrementAndGet()
        val previousCatalog = stateManager.stateLiveData.value
        // Cached games suppress the full loading state. For example, a non-user refresh with 3
        // cached games sets both loading and refreshing to false.
        val hasPreviousGames = previousCatalog?.games?.isNotEmpty() == true
        update { current ->
            current.copy(
                loading = !userInitiated && !hasPreviousGames,
                refreshing = userInitiated,
                refreshSucceeded = null,
                errorMessage = "",
                errorCode = "",
                errorHttpCode = 0
            )
        }
        // Read under the lock because update writes currentState from callback threads. Config
        // reloads on a user refresh or while it is still unresolved.
        val loadConfig = synchronized(stateLock) {
            shouldRefresh(currentState, userInitiated)
        }
        if (loadConfig) {
            loadChannelConfig(requestGeneration)
        }
        // Unlike the channel config, the certificate is requested on every refresh.
        loadCertificate(requestGeneration)

        // isCurrent lets the initializer check staleness itself. onSummary pushes the catalog
        // count and preview icons to the shared manager, but only for the current generation.
        initializer.start(
            isCurrent = { requestGeneration == generation.get() },
            onSummary = { result ->
                if (requestGeneration == generation.get()) {
                    stateManager.setCatalog(result.catalogCount, result.previewIconUrls)
                }
            }
        ) { result ->
            if (requestGeneration != generation.get()) return@start
            when (result) {
                is DolphinResult.Success -> {
                    // Success clears every error field and marks the page empty when homeCount is
                    // 0.
                    update { current ->
                        current.copy(
                            loading = false,
                            refreshing = false,
                            refreshSucceeded = true,
                            empty = result.value.homeCount == 0,
                            errorMessage = "",
                            errorCode = "",
                            errorHttpCode = 0
                        )
                    }
                }

                is DolphinResult.Failure -> {
                    // Only this capability is logged. A blank diagnostic message falls back to the
                    // user-facing message.
                    if (result.capability == "home_game_initialize") {
                        EventReporter.logStage(
                            "home_game_initialize",
                            result.capability,
                            "failure",
                            mapOf(
                                "http_code" to result.httpCode,
                                "diagnostic_message" to result.diagnosticMessage.ifBlank { result.message }
                            ),
                            result.code
                        )
                    }
                    // The empty flag is left as it was, so the page keeps whatever emptiness the
                    // last success set.
                    update { current ->
                        current.copy(
                            loading = false,
                            refreshing = false,
                            refreshSucceeded = false,
                            errorMessage = failureMessage(result),
                            errorCode = result.code,
                            errorHttpCode = result.httpCode
                        )
                    }
                }
            }
        }
    }

    fun setGoogleAccountVisible(googleAccountVisible: Boolean) {
        update { current ->
            if (current.channelConfigResolved) {
                current
            } else {
                googleAccountVisible(current = current, visible = googleAccountVisible)
            }
        }
    }

    private fun loadCertificate(requestGeneration: Long) {
        client.requestCert { result ->
            if (requestGeneration != generation.get()) return@requestCert
            if (result is DolphinResult.Success) {
                // A successful result carrying a null certificate syncs nothing.
                result.value?.let { certificate ->
                    certSync.sync(certificate)
                }
            }
        }
    }

    private fun loadChannelConfig(requestGeneration: Long) {
        client.requestChannelConfig { result ->
            if (requestGeneration != generation.get()) return@requestChannelConfig
            update { current ->
                when (result) {
                    is DolphinResult.Success -> {
                        googleAccountVisible(
                            current = current,
                            visible = result.value.googleAccountVisible
                        )
                    }

                    is DolphinResult.Failure -> {
                        // On failure the Google entry is hidden only if no earlier result has
                        // resolved the config.
                        withoutLoadingSnapshot(current)
                    }
                }
            }
        }
    }

    private fun update(transform: (DolphinSpacePageState) -> DolphinSpacePageState) {
        // Transform and write share one lock so concurrent callbacks cannot lose each other's
        // changes. postValue keeps only the newest value if several arrive before the main thread
        // runs.
        synchronized(stateLock) {
            val next = transform(currentState).also { currentState = it }
            mutableState.postValue(next)
        }
    }

}
