package base.jy.space.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the stand-in activities ProxyActivity$P0..$P49, one per virtual process :pN. The engine
 * starts the slot's class with the guest activity's intent in "_B_|_target_"; inside a guest
 * process the instrumentation hook puts the guest's own activity in its place. This is the guest
 * boundary: when the slot is reached without a running guest (no guest runtime in this build), it
 * records what was asked for and finishes.
 */
public abstract class ProxyActivity extends Activity {
    public static final String EXTRA_TARGET = "_B_|_target_";
    public static final String EXTRA_USER_ID = "_B_|_user_id_";

    /** The guest intent this slot was started for (null when started without one). */
    protected Intent targetIntent;
    protected int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        targetIntent = intent == null ? null : intent.getParcelableExtra(EXTRA_TARGET);
        userId = intent == null ? 0 : intent.getIntExtra(EXTRA_USER_ID, 0);
        Log.w("ProxyActivity", getClass().getSimpleName() + ": guest runtime not running, target="
                + (targetIntent == null ? null : targetIntent.getComponent()) + ", user=" + userId);
        finish();
    }
}
