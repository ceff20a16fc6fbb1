package installer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller.ApkSource;
import mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller.MultiXapkSourceBuilder;
import mobi.welrano.accelerator.util.FileHelper;

/**
 * Installs a split-APK package (a zip of .apk files, e.g. .apks) as one app: every APK goes into
 * one PackageInstaller session, which is then committed. The system's answer comes back as a
 * broadcast; a confirmation screen it asks for is opened, and the final outcome is reported to the
 * listener on the main thread.
 */
public class SplitApkInstaller {

    public enum Status {
        SUCCESS,
        FAILED
    }

    public interface Listener {
        void onResult(Status status);
    }

    private static final String ACTION_RESULT = "installer.SplitApkInstaller.RESULT";

    private final Context context;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SplitApkInstaller(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Installs the package at the file [uri]; the APKs are written on a worker thread. */
    public void install(Uri uri) {
        new Thread(() -> {
            try {
                writeAndCommit(new File(uri.getPath()));
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(() -> listener.onResult(Status.FAILED));
            }
        }, "SplitApkInstaller").start();
    }

    private void writeAndCommit(File apks) throws Exception {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        int sessionId = packageInstaller.createSession(params);
        try (PackageInstaller.Session session = packageInstaller.openSession(sessionId)) {
            int written = 0;
            try (ApkSource source = new MultiXapkSourceBuilder(context).fromZipFile(apks).build()) {
                while (source.nextApk()) {
                    try (InputStream in = source.openApkInputStream();
                         OutputStream out = session.openWrite(written++ + ".apk", 0, source.getApkLength())) {
                        FileHelper.copyStream(in, out);
                        session.fsync(out);
                    }
                }
                if (written == 0) {
                    throw new IllegalArgumentException("no APK in " + apks);
                }
            } catch (Exception e) {
                session.abandon();
                throw e;
            }
            session.commit(resultSender(sessionId));
        }
    }

    private android.content.IntentSender resultSender(int sessionId) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirm);
                        return;
                    }
                }
                context.unregisterReceiver(this);
                listener.onResult(status == PackageInstaller.STATUS_SUCCESS ? Status.SUCCESS : Status.FAILED);
            }
        };
        // one action per session, so each install hears only its own answer
        String action = ACTION_RESULT + "." + sessionId;
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, sessionId, intent, flags).getIntentSender();
    }
}
