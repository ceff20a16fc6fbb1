/*
 * Records a click. The generated equals and copy cover only these three properties, not the
 * inherited base fields.
 */
package mobi.welrano.accelerator.model

data class BeanAppEventForClick(
    var click_name: String? = null,
    var action_extra_info: BaseAppEventInfo.ActionExtraInfo? = null,
    var click_time: Long? = System.currentTimeMillis()
) : BaseAppEventInfo()
