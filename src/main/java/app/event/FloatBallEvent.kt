package app.event

import mobi.welrano.accelerator.model.AdvertisementBean

/**
 * The pendant ad (the floating ball on the main screen) to show; posted sticky by AdManager when
 * the ads load, so the main screen gets it whenever it registers.
 */
class FloatBallEvent(val data: AdvertisementBean.AdData.AdvertiseData) : BaseEvent()
