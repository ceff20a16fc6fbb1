/*
 * Starts the inherited launch screen in instrumentation mode, then listens for coverage saves in
 * two ways: a broadcast receiver for the save action, and an EventBus subscription for save
 * events. When a save event arrives on the main thread and a callback has been set, the callback
 * gets a lambda that, when invoked, checks the coverage file at the shared path in
 * JacocoInstrumentation and uploads it if it is not empty. Both registrations are made in onCreate
 * and undone in onDestroy, so the activity must not outlive that pairing.
 */
package mobi.welrano.accelerator.jacoco;

import app.storage2.Logger;
import events.EcSaveEvent;
import upload.EcUploader;

import startup.AppInitializer;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

import mobi.welrano.accelerator.App;
import mobi.welrano.accelerator.v.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 测试覆盖率收集入口
 *
 * <p> 目标类:
 * <ul>
 *      <li> {@link #onCreate}: 注册广播接受
 *      {@link JacocoReceiver#SAVE_ACTION} action，保存覆盖率数据
 *      <li> {@link #onDestroy}: 取消广播注册，保证资源释放
 *      <li> {@link #onJacocoSaveFileEvent}: 接收保存覆盖率数据事件
 *      {@link EcSaveEvent}，保存覆盖率数据
 * </ul>
 * */

public class InstrumentedActivity extends SplashActivity {

    /**
     * 回调
     * */
    public JacocoCallback listener;

    /**
     * 接受保存覆盖率数据广播
     * */
    private JacocoReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the inherited flag already reads true while the
        // superclass's onCreate runs.
        fromInstrumentation = true;
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        receiver = new JacocoReceiver();
        filter.addAction(JacocoReceiver.SAVE_ACTION);
        // The filter matches only the save action, so other broadcasts never reach this receiver.
        registerReceiver(receiver, filter);
        //覆盖率数据保存
        EventBus.getDefault().register(this);

        AppInitializer.Companion.getInstance().init(getApplication());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skips unregistering when onCreate never got as far as assigning the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Balances the register call in onCreate; without it EventBus keeps delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收保存覆盖率数据事件
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJacocoSaveFileEvent(EcSaveEvent coverageSaveEvent) {
        Logger.log("save jacoco file");
        // With no listener set, the event is only logged and dropped, and nothing is uploaded.
        if (listener != null) {
            // The lambda is the EcFileInfo, so handleSavedEcFile runs only if and when the
            // callback invokes it.
            listener.onFileSaved(() -> handleSavedEcFile(coverageSaveEvent));
        }
    }

    /**
     * 保存完覆盖文件后的处理事件，先检查文件是否存在，不存在打印日志提示，存在则检查文件大小，
     * 大小为零不上传，打印日志并且气泡提示，其余情况上传文件
     * */
    private void handleSavedEcFile(EcSaveEvent coverageSaveEvent) {

        Logger.log("save jacoco file success");
        if (FileUtils.isFileExists(JacocoInstrumentation.ecFilePath)) {
            Logger.log("jacoco file isFileExists fileSize:" + FileUtils.getSize(JacocoInstrumentation.ecFilePath));


            // Emptiness is judged by the formatted size text, so only the exact string "0.000B"
            // blocks the upload; any other text is uploaded.
            if(FileUtils.getSize(JacocoInstrumentation.ecFilePath).equals("0.000B")) {

                Logger.log("jacoco ec FileLines is 0.000B");

                Toast.makeText(App.instance.getApplicationContext(),  "EC File is 0.000B", Toast.LENGTH_SHORT).show();

            } else {
                // 文件存在，开始上传
                EcUploader.upload(this, new File(JacocoInstrumentation.ecFilePath), coverageSaveEvent.file);
            }

        } else {
            Logger.log("jacoco file isFileNotExists");
        }

    }


    /**
     * Replaces any earlier callback; it must be set before a save event arrives, or that event
     * triggers no upload.
     */
    public void setListener(JacocoCallback listener) {
        this.listener = listener;
    }

}
