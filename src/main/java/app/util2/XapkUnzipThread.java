/*
 * Extracts an archive with zip4j on its own thread and reports through UnzipListener. Bad input or
 * any exception gives onFailure, and a shortage of free space gives onNotEnoughSpace; otherwise
 * the listener gets onStart, periodic onProgress and then onExtracted. Progress comes from an
 * RxJava interval that polls zip4j's progress monitor every 1.5 seconds on the io scheduler while
 * extractAll blocks this thread. The subscription is disposed once extraction ends, whether or not
 * it succeeded. run passes in the constructor's paths with a null folder name.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import app.storage.StorageChecker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class XapkUnzipThread extends Thread {

    private XapkInstaller.UnzipListener listener;
    /**
     * The last percentage reported, written by the polling observer so that only changes are sent.
     */
    private int lastProgress;
    private Context context;
    private String targetDir, xapkPath;
    private Disposable subscription;

    /**
     * Can be called directly or through run. Events fire on the calling thread, except onProgress,
     * which fires on an io scheduler thread.
     */
    public void unzip(String xapkPath,
                      String targetDir,
                      String folderName,
                      XapkInstaller.UnzipListener listener) {

        if (TextUtils.isEmpty(xapkPath)
                || TextUtils.isEmpty(targetDir)) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        File xapkFile = new File(xapkPath);
        if (!xapkFile.exists()) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        boolean complete = false;

        try {

            ZipFile handler = new ZipFile(xapkPath);
            // Entry names are decoded as GBK rather than the default charset.
            handler.setCharset(Charset.forName("GBK"));

            if (!handler.isValidZipFile()) {
                // An invalid archive is thrown as ZipException so that it reaches the same
                // onFailure path as other zip errors.
                throw new ZipException("文件不合法!");
            }

            File outFile = new File(targetDir);

            if (outFile.isDirectory()) {
                if (!outFile.exists())
                    outFile.mkdir();
            }

            // The password is the folderName argument. run passes null, so no password is set for
            // archives extracted through run.
            if (handler.isEncrypted() && !TextUtils.isEmpty(folderName)) {
                handler.setPassword(folderName.toCharArray());
            }

            // extraction needs roughly three times the archive size of free space
            long size = handler.getFile().length();
            // For example, a 200 MB archive needs 600 MB free, and that same figure is passed to
            // onNotEnoughSpace.
            long need = size * 3;

            if (!StorageChecker.hasEnoughSpace(context, need)) {
                listener.onNotEnoughSpace(need);
                return;
            }

            if (listener != null) {
                listener.onStart();

            }

            ProgressMonitor progress = handler.getProgressMonitor();
            // Polling starts before extractAll because extractAll blocks until it is done. The
            // first poll comes 1.5 seconds in, so a short extraction may report no progress at
            // all.
            Observable.interval(1500, TimeUnit.MILLISECONDS).observeOn(Schedulers.io())
                    .subscribe(new Observer<Long>() {

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            int nowProgress = progress.getPercentDone();
                            if (nowProgress != lastProgress) {
                                lastProgress = progress.getPercentDone();
                                if (listener != null) {
                                    listener.onProgress(progress.getPercentDone());
                                }
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            subscription = disposable;
                        }

                    });

            handler.extractAll(targetDir);

            complete = true;

        } catch (ZipException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
        }

        // Stops the poller after both success and failure, so it does not outlive the extraction.
        // The early return on a space shortage happens before the poller is created.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }

        // onExtracted follows only an extractAll that completed without an exception.
        if (complete && listener != null) {
            listener.onExtracted();
        }

    }

    @Override
    public void run() {
        super.run();
        unzip(xapkPath, targetDir, null, listener);
    }

    public XapkUnzipThread(Context context, String xapkPath, String targetDir, XapkInstaller.UnzipListener listener) {
        this.xapkPath = xapkPath;
        this.targetDir = targetDir;
        this.listener = listener;
        this.context = context;
    }

}
