/*
 * Cuts a host string at its first slash: "h/x" becomes "h"; no slash returns it unchanged.
 */
package app.accelerator

object HostUtils {
    fun hostOnly(host: String): String = host.substringBefore('/')
}
