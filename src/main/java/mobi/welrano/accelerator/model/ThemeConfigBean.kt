/*
 * Holds a list of skin items, each with a key, a type that defaults to pic, and two values.
 */
package mobi.welrano.accelerator.model

data class ThemeConfigBean(val skin_config: List<SkinBean>) {
    data class SkinBean(
        var skin_item_key: String? = null, var skin_item_type: String? = "pic",
        var skin_item_value: String? = null, var skin_item_value2: String? = null
    )
}
