package com.qy.net.requester.listener

/**
 * 后备域名数据解析器：把接口返回的后备域名数据解析后填入[backUpKeyCorrespondBackUpUrlMap]
 */
interface OnQyNetBackupDomainDataToListParser {

    /**
     * @param configJsonStr 后备域名接口返回的数据
     * @param backUpKeyCorrespondBackUpUrlMap 后备地址关键字key对应的后备地址列表(直接修改)
     */
    fun onExecBackupDomainDataToList(
        configJsonStr: String?,
        backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>
    )
}
