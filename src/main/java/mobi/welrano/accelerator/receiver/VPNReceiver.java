/*
 * Turns the broadcast with action "mobi.welrano.accelerator.dq_send_stopacc" into an EventMessage
 * with code 1001 on the default EventBus; other actions are ignored.
 */
package mobi.welrano.accelerator.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.welrano.accelerator.base.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class VPNReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Comparing from the constant side means a null action simply fails the match.
        if ("mobi.welrano.accelerator.dq_send_stopacc".equals(intent.getAction())) {
            EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
            EventBus.getDefault().post(eventMessage);
        }

    }
}
