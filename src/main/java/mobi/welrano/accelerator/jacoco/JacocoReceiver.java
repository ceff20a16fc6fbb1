/*
 * Receives the save-action broadcast; the static block calls NativeUtil when the class loads, and
 * onReceive is implemented in native code.
 */
package mobi.welrano.accelerator.jacoco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qy.app.secguard.NativeUtil;

public class JacocoReceiver extends BroadcastReceiver {
    public static String SAVE_ACTION = "jacoco_broadcast_receiver_save";
    static {
        NativeUtil.classes5Init0(8);
    }

    @Override
    public native void onReceive(Context context, Intent intent);
}
