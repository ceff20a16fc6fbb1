package mobi.welrano.accelerator.model

/**
 * Only openid is var and can be reassigned; every other field is read-only, and all may be null.
 */
data class WeChatLoginBean(
        //app标记
        val app_name: String?,
        //用户登录凭证
        val bind_login_credential: String?,
        //用户ID
        val bind_uid: String?,
        //微信头像URL
        val head_img_url: String?,
        //是否绑定了账号
        val is_bind: Int?,
        //用户昵称
        val nickname: String?,
        //open id
        var openid: String?,
        //用户性别
        val sex: Int?,
        //已绑定的账号信息
        val bind_user_info: LoginUserBean?
)
