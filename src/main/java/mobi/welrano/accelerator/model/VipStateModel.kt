/*
 * Extends BaseEvent with two mutable fields that default to 0 and null.
 */
package mobi.welrano.accelerator.model

import app.event.BaseEvent

data class VipStateModel(var need_remind:Int = 0, var remind_txt:String? = null) : BaseEvent()
