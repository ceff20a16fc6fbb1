/*
 * The stages of a certificate flow, from config to load.
 */
package app.download3

enum class CertStage { CONFIG, NETWORK, DOWNLOAD, VERIFY, LOAD }
