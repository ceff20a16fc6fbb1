/*
 * Receives the return link from an Alipay mini program payment, reads the errCode query parameter
 * and, when it is not blank, posts its trimmed value on the default EventBus as event 1005. It
 * then finishes without showing anything. getResultMsg turns a result code into a readable Chinese
 * message.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import mobi.welrano.accelerator.base.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class AlipayMiniProgramCallbackActivity extends Activity {
    /**
     * Static, and filled on every onCreate, so getResultMsg returns "状态不存在" for any code until
     * this activity has been created once.
     */
    static HashMap<String, String> payResultCode = new HashMap<>();

    public static String getResultMsg(String key) {
        String value = payResultCode.get(key);
        if (TextUtils.isEmpty(value)) {
            value = "状态不存在";
        }
        return value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPayResultCode();
        handleResult();
    }

    private void initPayResultCode() {
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");

        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");

        payResultCode.put("9999", "其他支付错误");


    }

    private void handleResult() {
        if (getIntent() != null) {
            try {
                Uri data = getIntent().getData();
                String errCode = data.getQueryParameter("errCode");
                // A blank errCode posts no event, but the activity still finishes.
                if (!TextUtils.isEmpty(errCode)) {
                    EventMessage event = new EventMessage(1005, "EVENTBUS_YINLIAN_ZFB_PAY_RESULT");
                    event.setStringParm(errCode.trim());
                    EventBus.getDefault().post(event);
                }
                finish();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
