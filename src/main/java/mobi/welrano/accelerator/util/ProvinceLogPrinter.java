package mobi.welrano.accelerator.util;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.welrano.accelerator.AccelerateApplication;

/** Log of the privacy-consent start steps (files/log/province.log), begun afresh by initFile. */
public class ProvinceLogPrinter {
    private static File file() {
        File dir = new File(AccelerateApplication.mContext.getFilesDir(), "log");
        dir.mkdirs();
        return new File(dir, "province.log");
    }

    public static synchronized void initFile() {
        File f = file();
        if (f.exists()) {
            f.delete();
        }
    }

    public static synchronized void writeLog(String tag, String msg) {
        LogUtil.i(tag, msg);
        if (AccelerateApplication.mContext == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file(), true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (Exception ignored) {
        }
    }
}
