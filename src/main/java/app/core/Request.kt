package app.core

/**
 * A download request as the file storage sees it: where it comes from and the file it is written to.
 */
data class Request(val url: String, val file: String)
