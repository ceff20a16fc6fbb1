/*
 * Event carrying one advertisement's data for its subscribers.
 */
package app.event

import mobi.welrano.accelerator.model.AdvertisementBean

class AdEvent(val adData: AdvertisementBean.AdData) : BaseEvent()
