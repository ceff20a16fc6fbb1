package mobi.welrano.accelerator.model.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Carries out the download requests DownloadHelper hands over (extra "service_intent_extra"):
 * loading starts a task on the helper's pool unless one waits or runs for that id, pause and delete flag
 * the running task. Tasks are kept in the helper's map by their unique id.
 */
public class DHDownloadService extends Service {
    private final DbHolder dbHolder = new DbHolder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Object extra = intent.getSerializableExtra("service_intent_extra");
            if (extra instanceof ArrayList) {
                for (Object item : (ArrayList<?>) extra) {
                    if (item instanceof RequestInfo) {
                        handle((RequestInfo) item);
                    }
                }
            }
        }
        return START_NOT_STICKY;
    }

    private void handle(RequestInfo request) {
        DownloadInfo info = request.downloadInfo;
        if (info == null) {
            return;
        }
        DownloadHelper helper = DownloadHelper.getInstance();
        HashMap<String, DownloadTask> tasks = helper.getTasks();
        DownloadTask task = tasks.get(info.unique_id);
        switch (request.dictate) {
            case DownloadDefine.Request.loading:
                if (task == null || task.isPause || task.isDelete
                        || task.getStatus() > DownloadDefine.DownloadStatus.LOADING) {
                    task = new DownloadTask(info, dbHolder, request.isProxy);
                    task.setFileStatus(DownloadDefine.DownloadStatus.WAIT);
                    tasks.put(info.unique_id, task);
                    helper.getExecutor().execute(task);
                }
                break;
            case DownloadDefine.Request.pause:
                if (task != null) {
                    task.pause();
                    tasks.remove(info.unique_id);
                }
                break;
            case DownloadDefine.Request.delete:
                if (task != null) {
                    task.delete();
                    tasks.remove(info.unique_id);
                } else {
                    dbHolder.deleteFileInfo(info.unique_id);
                    if (info.file != null) {
                        info.file.delete();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
