/*
 * Describes one additional option by its type, texts and optional link, together with a mutable
 * button label, a button parameter of any type and a checked state.
 */
package mobi.welrano.accelerator.model

data class AccelerateAdditionalBean(
    val additionalType: AdditionalType,
    val titleStr: String?,
    var operateBtn: String? = null,
    //按钮操作附加参数
    var operateParam: Any? = null,
    val remarkUrl: String? = null,
    val descStr: String? = null,
    val label: String? = null,
    //按钮状态
    var isChecked: Boolean = false
) {
    enum class AdditionalType {
        DualChannel,//双频
        AccountAcquisition,//账号获取
        GoogleSuitInstall,//谷歌安装
        TranslateBall,//翻译通
    }
}
