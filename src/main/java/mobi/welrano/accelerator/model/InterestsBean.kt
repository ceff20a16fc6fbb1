/*
 * Pairs a fixed icon resource with mutable title, type and highlight flag.
 */
package mobi.welrano.accelerator.model

data class InterestsBean(val iconRes:Int, var title: String, var type: Int, var isAccHighlight: Boolean? = false)
