/*
 * Opens the download database as a lazily created singleton built on the application context. Its
 * schema version is the app's versionCode, so onUpgrade runs whenever that code rises. onUpgrade
 * drops and rebuilds the table, which wipes every stored download record.
 */
package mobi.welrano.accelerator.model.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.util.LogUtil;

public class DbOpenHelper extends SQLiteOpenHelper {

    public static final String TAG = "DbOpenHelper";
    /**
     * Marking this volatile lets the double-checked locking in getInstance publish a fully built
     * helper to other threads.
     */
    private static volatile DbOpenHelper instance = null;

    /**
     * 是否已设置 temp_store_directory
     */
    private static boolean mainTmpDirSet = false;

    public static DbOpenHelper getInstance() {
        if (instance == null) {
            synchronized (DbOpenHelper.class) {
                if (instance == null) {
                    instance = new DbOpenHelper(AccelerateApplication.mContext);
                }
            }
        }
        return instance;
    }

    public DbOpenHelper(Context context) {
        super(context, DownloadDefine.Db.NAME_DB, null, getVersionCode(context));
    }

    /**
     * Falls back to 0 if the package lookup throws, after logging the failure.
     */
    private static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            LogUtil.e(TAG,"创建数据库失败 ");
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        if(!mainTmpDirSet) {
            File file = new File("/data/data/" + "com.cmp.pkg/databases/main");
            boolean isMkdir = file.mkdir();
            Log.d("ahang", "" + isMkdir);
            super.getReadableDatabase().execSQL("PRAGMA temp_store_directory = '" + "/data/data/" + "com.cmp.pkg/databases/main" + "'");
            mainTmpDirSet = true;
            return super.getReadableDatabase();
        }

        return super.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id has no primary key or unique constraint; the lookup in DbHolder.saveFile is what
        // keeps ids single. Column names come from DownloadDefine.Db, which DbHolder also reads
        // and writes by.
        String info = "create table if not exists " + DownloadDefine.Db.NAME_TABALE + "(" +
                DownloadDefine.Db.id + " varchar(500)," +
                DownloadDefine.Db.downloadUrl + " varchar(100)," +
                DownloadDefine.Db.filePath + " varchar(100)," +
                DownloadDefine.Db.size + " integer," +
                DownloadDefine.Db.downloadLocation + " integer," +
                DownloadDefine.Db.lastDownloadLocation + " integer," +
                DownloadDefine.Db.downloadStatus + " integer," +
                DownloadDefine.Db.group_id + " integer," +
                DownloadDefine.Db.game_id  + " integer" + ")";
        ApiLogUtils.e(TAG, "onCreate() -> info=" + info);
        db.execSQL(info);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated here, so old rows are lost.
        db.execSQL("drop table if exists " + DownloadDefine.Db.NAME_TABALE);
        onCreate(db);
    }
}
