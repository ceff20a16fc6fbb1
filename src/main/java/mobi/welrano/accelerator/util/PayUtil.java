package mobi.welrano.accelerator.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the payment apps are installed. */
public class PayUtil {
    public static boolean isWeixinAvilible(Context context) {
        return installed(context, "com.tencent.mm");
    }

    public static boolean isAliPayInstalled(Context context) {
        return installed(context, "com.eg.android.AlipayGphone");
    }

    private static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
