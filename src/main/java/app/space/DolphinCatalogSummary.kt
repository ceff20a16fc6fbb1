/*
 * Virtual-ready game count and up to four preview icon URLs.
 */
package app.space

data class DolphinCatalogSummary(val catalogCount: Int, val previewIconUrls: List<String>)
