/*
 * Event that hands redirect information to its subscribers.
 */
package app.event

import mobi.welrano.accelerator.model.RedirectInfoBean

class RedirectInfoEvent(val redirectInfo: RedirectInfoBean) : BaseEvent()
