package mobi.welrano.accelerator.model

/**
 * 电话区号bean(国家名)
 */
data class PhoneAreaCodeBean(
    //汉字首字母
    val initials: String?,
    //国家名
    val country: String?,
    //区号
    val code: String?,
    var titleFlag: Boolean?
)
