/*
 * Event that delivers a fetched bulletin list to subscribers.
 */
package app.event

import mobi.welrano.accelerator.model.BulletinListBean

class BulletinListEvent(val bulletinList: BulletinListBean) : BaseEvent()
