/*
 * Holds WeChat binding state in bindInfo, which loadBindInfo fills and toggleWeChatBinding reads
 * to choose between binding and unbinding. Binding runs a WeChat login, checks that the returned
 * account is not bound elsewhere, then binds its openid. A successful bind or unbind calls
 * loadBindInfo again to refresh bindInfo. showExitDialog confirms logout and finishes the activity
 * once logout completes. Outcomes reach the user only through toasts and CommonDialog popups.
 */
package mobi.welrano.accelerator.vm

import android.app.Activity
import android.text.SpannableString
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.AppUtils
import app.util.AppDialogs
import app.util.UserManager as LoginManager
import app.util.ToastHelper
import app.util.WeChatUserUtils
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.WeChatBindInfo
import mobi.welrano.accelerator.model.WeChatLoginBean
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import app.util.ResourceStrings

class UserInfoViewModel : BaseViewModel() {

    /**
     * Null until loadBindInfo gets a non-null result; a failed load keeps the old value, so
     * toggleWeChatBinding refuses to act before any load succeeds.
     */
    val bindInfo: MutableLiveData<WeChatBindInfo?> by lazy { MutableLiveData(null) }
    val loading: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    override fun onPageLoad() {
        super.onPageLoad()
        // The callback ignores both arguments and only switches loading to true.
        LoginManager.K(null, true) { _, _ ->
            loading.value = true
        }
    }

    fun loadBindInfo() {
        // On failure errMsg is toasted and bindInfo keeps its previous value.
        WeChatUserUtils.getInstance().checkWeChatBind { bindInfo, errMsg ->
            if (bindInfo != null) {
                this.bindInfo.value = bindInfo
            } else {
                ToastHelper.showToast(errMsg)
            }
        }
    }

    fun showExitDialog(activity: Activity) {
        val title = ResourceStrings.getString(R.string.dialog_title_exit_1)
        val message = ResourceStrings.getString(R.string.user_info_exit_1)
        val exitInfo = SpannableString(message)

        // Confirming requests logout, and the activity is finished only inside the logout
        // callback, so the screen stays open until logout reports back.
        CommonDialog.show(
            CommonDialog(
                message = exitInfo,
                imgRes = R.mipmap.common_icon_tips,
                imgSize = 48f,
                titleString = title,
                btnDisableString = "取消",
                btnConfirmString = "确认",
                confirmCallback = {
                    LoginManager.requestLogout(true) {
                        activity.finish()
                    }
                }
            )
        )
    }

    fun toggleWeChatBinding() {
        if (bindInfo.value == null) {
            ToastHelper.showToast("绑定关系未获取成功,请稍候再试")
            return
        }
        val isBind = bindInfo.value?.is_user_bind
        // Anything other than exactly 1, including null, counts as unbound and starts the bind
        // flow; for example, is_user_bind 0 binds and 1 offers unbinding.
        if (isBind == null || 1 != isBind) {
            WeChatUserUtils.getInstance().startWeChatLogin(object : WeChatUserUtils.LoginCallback {
                override fun onResult(obj: WeChatLoginBean?, errMsg: String?) {
                    WeChatUserUtils.getInstance().resetLoginPending(true)
                    if (obj != null) {
                        val isBind = obj.is_bind
                        // this WeChat account already belongs to another user
                        if (isBind == null || isBind != 0) {
                            AppDialogs.dismissLoading()
                            CommonDialog.show(
                                CommonDialog(
                                    message = SpannableString("该微信已绑定其他${AppUtils.getAppName()}账号，故无法绑定本账号。可将该微信与所在${AppUtils.getAppName()}账号解绑后，再绑定当前账号"),
                                    btnSingleString = "我知道了"
                                )
                            )
                        } else {
                            // Reached only when is_bind is exactly 0; the loading dialog is
                            // dismissed inside this callback, after the bind request returns.
                            WeChatUserUtils.getInstance()?.bindWeChat(obj.openid, null) { response, errMsg ->
                                AppDialogs.dismissLoading()
                                if (response != null) {
                                    val has_bind = response.has_bind
                                    // A has_bind of 1 is reported as failure because the phone
                                    // account already has a WeChat link; null or any other value
                                    // counts as success and refreshes bindInfo.
                                    if (has_bind == null || 1 != has_bind) {
                                        ToastHelper.showToast("绑定用户成功")
                                        loadBindInfo()
                                    } else {
                                        ToastHelper.showToast("绑定用户失败,登录手机号已绑定微信")
                                    }
                                } else {
                                    ToastHelper.showToast(errMsg ?: "绑定用户失败,请重试")
                                }
                            }
                        }
                    } else {
                        // Login returned no object, so the loading dialog closes and errMsg, or a
                        // fallback retry message, is toasted.
                        AppDialogs.dismissLoading()
                        ToastHelper.showToast(errMsg ?: "微信绑定异常,请重试!")
                    }
                }
            })
        } else {
            val wechatName = bindInfo.value?.bind_nickname
            // A null or blank nickname drops the name from the question instead of leaving an
            // empty gap.
            val dialogInfo = SpannableString(if (wechatName != null && !wechatName.isBlank()) "要解除与微信账号：${wechatName}的绑定吗？" else "要解除与微信账号的绑定吗？")
            CommonDialog.show(
                CommonDialog(
                    message = dialogInfo,
                    imgRes = R.mipmap.threelogin_img_weixin,
                    titleString = "微信解绑",
                    btnConfirmString = "确定",
                    btnDisableString = "取消",
                    confirmCallback = {
                        WeChatUserUtils.getInstance().unbindWeChat(null, null) { _, errMsg ->
                            if (errMsg != null && !errMsg.isBlank()) {
                                // Any non-blank errMsg means failure; a null or blank one is taken
                                // as success and triggers a reload.
                                ToastHelper.showToast(errMsg)
                            } else {
                                ToastHelper.showToast("解绑微信成功")
                                loadBindInfo()
                            }
                        }
                    }
                )
            )
        }
    }

}
