/*
 * Downloads the first screen advert returned by CommonAdUtil.getAdList for this slot, either a
 * video URL or one image URL chosen from a list by screen aspect ratio. The download runs in an
 * AsyncTask into BaseConfig.BASE_FILE_PATH, and the file is named after the last segment of the
 * URL. When the download succeeds, onPostExecute runs on the main thread and passes the advert id
 * and absolute file path to CommonAdUtil.setScreenAdvertFilePath. ad_id has to be assigned before
 * a task is constructed, because each task copies it in its field initializer.
 */
package mobi.welrano.accelerator.util;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.utils.BaseConfig;

public class ScreenAdvertUtil {

    /**
     * Both download tasks share these fields. ad_id is set before a task starts and adFileName is
     * set inside it. Each task keeps its own copy of both for onPostExecute, so a later call does
     * not change what an earlier task stores.
     */
    private static String adFileName, ad_id;

    public static void downloadAdvertFile() {
        // Only the first advert in the list is used, and a null first entry ends the call. A type
        // other than "video" or "image" downloads nothing.
        List<GetAdvertsResp.AdvertBean> lists = CommonAdUtil.getAdList("ANROID_SCREENADVERT_AD", false);
        if (lists.size() > 0 && lists.get(0) != null) {
            GetAdvertsResp.AdvertBean screenAdBean2 = lists.get(0);
            // This assignment must come before either download call, because the task constructed
            // inside that call reads ad_id when its fields are initialized.
            ad_id = screenAdBean2.getAd_id();
            if ("video".equals(screenAdBean2.getType())) {
                downLoadVideo(screenAdBean2);
            } else if ("image".equals(screenAdBean2.getType())) {
                // 执行图片下载
                downloadImage(checkImage(screenAdBean2));
            }
        }

    }


    private static void downLoadVideo(GetAdvertsResp.AdvertBean screenAdBean1) {
        // For video adverts getData() must be non-null and its toString() is used as the URL. An
        // empty string skips the download.
        String url = screenAdBean1.getData().toString();
        if (!TextUtils.isEmpty(url)) {
            new MP4Advert_AsyncTask().execute(url);
        }
    }

    /**
     * Returns "" when the data list is null or empty, or when the chosen index is past its end,
     * and downloadImage then skips the download. The cast requires getData() to be an ArrayList.
     */
    public static String checkImage(GetAdvertsResp.AdvertBean screenAdBean) {

        List list = (ArrayList) screenAdBean.getData();
        if (null != list) {
            if (list.size() > 1) {
                int index = 2;
                double ss = getScreenSize();
                // Worked ratios: 1080x1920 gives 0.5625, which picks index 2. 1080x2100 gives
                // about 0.514, which picks index 4. 1080x2160 gives exactly 0.5, and 0.54 exactly
                // also fails both tests, so both pick index 3. A landscape ratio above 1 also
                // picks index 2.
                if (ss > 0.54) {
                    index = 2;
                } else {

                    if (ss > 0.5 && ss < 0.54) {
                        index = 4;
                    } else {
                        index = 3;
                    }
                }

                // With two to four entries, some ratios select an index out of range and the
                // method falls through to "".
                if (index < list.size()) {
                    return list.get(index).toString();
                }
            } else if (list.size() == 1) {
                return list.get(0).toString();
            }
        }
        return "";

    }

    private static void downloadImage(String url) {

        if (!TextUtils.isEmpty(url)) {
            new ImageAdvert_AsyncTask().execute(url);
        }
    }

    public static double getScreenSize() {
        // The system display metrics are used, so the ratio follows the current orientation. Width
        // divided by height is below 1 in portrait. Because this is double division, a zero height
        // gives Infinity or NaN and never throws.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        return (double) widthPixels / (double) heightPixels;
    }

    /**
     * The success path has already closed both streams, so these calls close them again. Any
     * IOException from close is discarded.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }


    static class ImageAdvert_AsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The id is copied when the task is constructed, on the calling thread, before
         * doInBackground runs.
         */
        private final String mAdId = ad_id;
        private String mFileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Only the first parameter is read, and any further URLs passed to execute are
            // ignored.
            int i = 0;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(
                        params[i]).openConnection();
                urlConnection.setConnectTimeout(15 * 1000);
                // The read timeout is 1000*60*30 ms, which is 30 minutes, against a 15-second
                // connect timeout.
                urlConnection.setReadTimeout(1000 * 60 * 30);
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            File file = null;

            try {
                inputStream = urlConnection.getInputStream();
                if (null == inputStream) {
                    return false;
                }

                // The file name is everything after the last "/", so ".../ad/pic.jpg" becomes
                // "pic.jpg" and a query such as "pic.jpg?v=2" stays in the name.
                String[] urls = params[i].split("/");
                String fileName = urls[urls.length - 1];

                file = new File(BaseConfig.BASE_FILE_PATH);
                if (!file.exists()) {
                    // mkdir creates only the last directory level, so its parent must already
                    // exist.
                    file.mkdir();
                }
                file = new File(BaseConfig.BASE_FILE_PATH, fileName);// 保存到的文件
                // The static adFileName is overwritten here by whichever task gets here last.
                // onPostExecute uses only the per-task mFileName.
                mFileName = adFileName = file.getAbsolutePath();
                ApiLogUtils.e("广告下载开始_图片", "url = " + params[i] + "\tfilename = " + adFileName);
                // With append set to false, an existing file of the same name is truncated, so a
                // repeated URL replaces the earlier download.
                fileOutputStream = new FileOutputStream(file,
                        false);

                byte[] buffer = new byte[4 * 1024]; // 每次存储 4k
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                // The partly written file is deleted so that a truncated advert is not left under
                // the recorded name.
                if (null != file && file.exists()) {
                    file.delete();
                }
                e.printStackTrace();
                return false;
            } finally {
                closeQuietly(fileOutputStream);
                closeQuietly(inputStream);
                // urlConnection is non-null here, because a failure while opening it returned
                // before this try block.
                urlConnection.disconnect();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The file path is stored only on success, and a failure only logs.
            if (result) {
                ApiLogUtils.e("广告下载成功_图片", "-");
                CommonAdUtil.setScreenAdvertFilePath(mAdId, mFileName);
            } else {
                ApiLogUtils.e("广告下载失败_图片", "-_-!");
            }
        }
    }


    /**
     * Repeats the image task's download steps for video URLs, with the same file naming, timeouts
     * and result handling.
     */
    static class MP4Advert_AsyncTask extends AsyncTask<String, Void, Boolean> {

        private final String mAdId = ad_id;
        private String mFileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            int i = 0;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(
                        params[i]).openConnection();
                urlConnection.setConnectTimeout(15 * 1000);
                urlConnection.setReadTimeout(1000 * 60 * 30);
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            File file = null;

            try {
                inputStream = urlConnection.getInputStream();
                if (null == inputStream) {
                    return false;
                }

                String[] urls = params[i].split("/");
                String fileName = urls[urls.length - 1];

                // The directory check uses a separate local, so file stays null until the target
                // is assigned and the catch block can delete only the target.
                File file1 = new File(BaseConfig.BASE_FILE_PATH);
                if (!file1.exists()) {
                    file1.mkdir();
                }
                file = new File(BaseConfig.BASE_FILE_PATH, fileName);// 保存到的文件
                // The path is recorded before any bytes are written. If the download then fails,
                // mFileName is never stored, because onPostExecute stores only on success.
                mFileName = adFileName = file.getAbsolutePath();

                fileOutputStream = new FileOutputStream(file, false);

                ApiLogUtils.e("广告下载开始_视频", "url = " + params[i] + "\tfilename = " + adFileName);

                byte[] buffer = new byte[4 * 1024]; // 每次存储 4k
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                if (null != file && file.exists()) {
                    file.delete();
                }
                e.printStackTrace();
                return false;
            } finally {
                closeQuietly(fileOutputStream);
                closeQuietly(inputStream);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                ApiLogUtils.e("广告下载成功_视频", "-");
                CommonAdUtil.setScreenAdvertFilePath(mAdId, mFileName);
            } else {
                ApiLogUtils.e("广告下载失败_视频", "-_-!");
            }
        }
    }
}
