/*
 * Records a named action. action_time defaults to the moment of construction, in milliseconds.
 */
package mobi.welrano.accelerator.model

data class BeanAppEventForAction(

    var action_name: String? = null,
    var action_extra_info: Any? = null,
    var action_time: Long? = System.currentTimeMillis()
) : BaseAppEventInfo()
