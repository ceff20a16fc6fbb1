package mobi.welrano.accelerator.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import mobi.welrano.accelerator.activity.SpeedActivityPlus;

/**
 * Foreground service of a running acceleration: its notification shows the game, delay, loss and
 * time the main screen sends with each start (extras gamename, delay, lost, acctime); a tap opens
 * the main screen.
 */
public class LocalService extends Service {
    private static final String CHANNEL_ID = "old_ui_acceleration";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String game = intent == null ? null : intent.getStringExtra("gamename");
        String delay = intent == null ? null : intent.getStringExtra("delay");
        String lost = intent == null ? null : intent.getStringExtra("lost");
        String time = intent == null ? null : intent.getStringExtra("acctime");
        startForeground(NOTIFICATION_ID, build(game, "延迟 " + delay + "  丢包 " + lost + "  " + time));
        return START_NOT_STICKY;
    }

    private Notification build(String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "加速", NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, SpeedActivityPlus.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentIntent(open)
                .build();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
