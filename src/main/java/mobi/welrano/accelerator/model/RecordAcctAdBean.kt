package mobi.welrano.accelerator.model

/**
 *    desc  : 对加速中广告的记录实体bean
 */
class RecordAcctAdBean(
    var advId: Int, //广告id
    var showFrequency: String, //不再显示的规则时间
    var lastShowMill: Long, //最后一次显示当前广告的时间戳
    var notShowAgain: Boolean, //不再显示此广告

    /**
     * 当前广告的原始bean
     */
    var tempOriginBean: AccelerateAdvertisementBean? = null
)
