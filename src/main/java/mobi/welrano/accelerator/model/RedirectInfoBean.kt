package mobi.welrano.accelerator.model

/**
 * 推广跳转信息
 * */
data class RedirectInfoBean(
    val redirect_way: String?, //跳转方式 1.跳转链接/2.跳转包名应用商店URL/package 3.跳转邀请码提示弹窗
    val redirect_content: String? //跳转内容 链接地址/包名/邀请码
)
