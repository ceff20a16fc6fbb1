/*
 * Event delivering the logged-in user's expanded info, which may be null.
 */
package app.event

import mobi.welrano.accelerator.model.LoginUserBean

class UserExpandInfoEvent(val expandInfo: LoginUserBean.ExpandInfo?) : BaseEvent()
