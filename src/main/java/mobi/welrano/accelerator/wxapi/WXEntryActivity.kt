package mobi.welrano.accelerator.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.util.WeChatUserUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat returns the answer to the login request (SendAuth) to <package>.wxapi.WXEntryActivity:
 * an accepted login hands its code to WeChatUserUtils, anything else ends the pending login.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val api = WeChatUserUtils.getInstance().getWxApi()
        if (api == null || !api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeChatUserUtils.getInstance().requestAuthCode(resp.code)
        } else {
            WeChatUserUtils.getInstance().resetLoginPending(false)
        }
        finish()
    }
}
