/*
 * Handles taps on push notifications. Three of the actions only run the base behaviour. For custom
 * actions it also forwards the message's extra map over EventBus as an EventMessage of type 1017.
 */
package mobi.welrano.accelerator.UMeng;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import mobi.welrano.accelerator.base.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理友盟推送消息的点击事件，自定义动作的附加数据通过 EventBus 转发
 */
public class MyUmengNotificationClickHandler extends
		UmengNotificationClickHandler {

	@Override
	public void launchApp(Context context, UMessage msg) {
		super.launchApp(context, msg);

	}

	@Override
	public void openUrl(Context context, UMessage msg) {
		super.openUrl(context, msg);

	}

	@Override
	public void openActivity(Context context, UMessage msg) {
		super.openActivity(context, msg);

	}

	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		super.dealWithCustomAction(context, msg);
		Map<String, String> extra = msg.extra;
		// When there are no extras, nothing is posted. msg.extra is dereferenced directly, so it
		// must not be null.
		if(extra.isEmpty()){
			return;
		}
		EventMessage emErro = new EventMessage(1017,"EVENTBUS_HANDLE_UMENG_PUSH_MESSAGE");
		emErro.setObj(extra);
		EventBus.getDefault().post(emErro);

	}

}
