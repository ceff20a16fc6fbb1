package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import io.reactivex.Observable

/**
 * Watches the device's network connection: [observe] gives the current state at once, then each
 * change (connected, disconnected, ...) while subscribed.
 */
object NetworkStateObserver {

    /** One reading of the connection: its state and type (ConnectivityManager.TYPE_*, -1 for none). */
    class NetworkEvent(val state: NetworkInfo.State, val type: Int)

    @Suppress("DEPRECATION")
    private fun read(context: Context): NetworkEvent {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo
        return NetworkEvent(info?.state ?: NetworkInfo.State.DISCONNECTED, info?.type ?: -1)
    }

    @Suppress("DEPRECATION")
    fun observe(context: Context): Observable<NetworkEvent> {
        val appContext = context.applicationContext
        return Observable.create<NetworkEvent> { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    if (!emitter.isDisposed) emitter.onNext(read(appContext))
                }
            }
            emitter.onNext(read(appContext))
            appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            emitter.setCancellable { appContext.unregisterReceiver(receiver) }
        }.distinctUntilChanged { a, b -> a.state == b.state && a.type == b.type }
    }
}
