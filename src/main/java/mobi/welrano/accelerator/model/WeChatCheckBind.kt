/*
 * Holds the result of checking a WeChat binding; all four fields are nullable.
 */
package mobi.welrano.accelerator.model

data class WeChatCheckBind(
        //绑定的微信openId
        val bind_open_id: String?,
        //是否绑定了账号
        val has_bind: Int?,
        //绑定微信时的头像
        val head_img_url: String?,
        //绑定的微信昵称
        val nickname: String?
)
