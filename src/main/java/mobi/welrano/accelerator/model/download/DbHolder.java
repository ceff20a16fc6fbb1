/*
 * Stores and reads download records in one SQLite table through the shared DbOpenHelper, with one
 * row per file id. saveFile inserts or overwrites a whole record, and updateState changes only its
 * status. getFileInfo loads a record back and drops the row when its file is gone from disk, and
 * deleteFileInfo removes it. The table has no key constraint, so the has() lookup is what keeps
 * ids from repeating.
 */
package mobi.welrano.accelerator.model.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;

public class DbHolder {

    /**
     * A null record is ignored. Otherwise every column is written from the FileInfo, so a partly
     * filled record replaces the stored values rather than merging with them.
     */
    public  void saveFile(FileInfo fileInfo) {
        if (fileInfo == null){
            return;
        }
        //把下载信息保存到数据库中
        ContentValues values = new ContentValues();
        values.put(DownloadDefine.Db.id, fileInfo.id);
        values.put(DownloadDefine.Db.downloadUrl, fileInfo.downloadUrl);
        values.put(DownloadDefine.Db.filePath,fileInfo.filePath);
        values.put(DownloadDefine.Db.size,fileInfo.size);
        values.put(DownloadDefine.Db.downloadLocation,fileInfo.downloadLocation);
        values.put(DownloadDefine.Db.lastDownloadLocation,fileInfo.lastDownloadLocation);
        values.put(DownloadDefine.Db.downloadStatus,fileInfo.downloadStatus);
        values.put(DownloadDefine.Db.group_id,fileInfo.group_id);
        values.put(DownloadDefine.Db.game_id,fileInfo.game_id);
        // The class lock makes the exists check and the insert one step across concurrent saveFile
        // calls, so two saves of a new id can't both insert. updateState and deleteFileInfo don't
        // take this lock.
        synchronized (DbHolder.class){
            if (has(fileInfo.id)){
                DbOpenHelper.getInstance().getWritableDatabase().update(DownloadDefine.Db.NAME_TABALE, values, DownloadDefine.Db.id + " = ?",
                        new String[]{fileInfo.id});
                return;
            }
            DbOpenHelper.getInstance().getWritableDatabase().insert(DownloadDefine.Db.NAME_TABALE, null, values);
        }
    }

    /**
     * A null or empty id is ignored. An id with no matching row updates nothing and raises no
     * error.
     */
    public void updateState(String fileId,int downloadStatus){
        if (TextUtils.isEmpty(fileId)){
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DownloadDefine.Db.downloadStatus, downloadStatus);
        DbOpenHelper.getInstance().getWritableDatabase().update(DownloadDefine.Db.NAME_TABALE, values, DownloadDefine.Db.id + " = ?",
                new String[]{fileId});
    }

    /**
     * Returns null when no row matches. If several rows share the id, the last one read is the one
     * returned.
     */
    public  FileInfo getFileInfo(String fileId )
    {
        FileInfo fileInfo = null;
        Cursor cursor = DbOpenHelper.getInstance().getWritableDatabase().query(DownloadDefine.Db.NAME_TABALE , null,  " " + DownloadDefine.Db.id +
                " = ? ", new String[]{ fileId }, null, null, null);
        while (cursor.moveToNext()) {
            fileInfo = new FileInfo();
            fileInfo.id = cursor.getString(cursor.getColumnIndex(DownloadDefine.Db.id));
            fileInfo.downloadUrl = cursor.getString(cursor.getColumnIndex(DownloadDefine.Db.downloadUrl));
            fileInfo.filePath = cursor.getString(cursor.getColumnIndex(DownloadDefine.Db.filePath));
            fileInfo.size = cursor.getLong(cursor.getColumnIndex(DownloadDefine.Db.size));
            fileInfo.downloadLocation = cursor.getLong(cursor.getColumnIndex(DownloadDefine.Db.downloadLocation));
            fileInfo.lastDownloadLocation = cursor.getLong(cursor.getColumnIndex(DownloadDefine.Db.lastDownloadLocation));
            fileInfo.downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadDefine.Db.downloadStatus));
            fileInfo.group_id = cursor.getInt(cursor.getColumnIndex(DownloadDefine.Db.group_id));
            fileInfo.game_id = cursor.getInt(cursor.getColumnIndex(DownloadDefine.Db.game_id));

            // A record whose file no longer exists on disk is deleted and reported as null, so
            // callers see it the same as an id that was never saved.
            File file = new File(fileInfo.filePath);
            if (!file.exists()){
                deleteFileInfo(fileId);
                fileInfo = null;
                break;
            }
        }
        cursor.close();
        return fileInfo;
    }

    public void deleteFileInfo(String fileId)
    {
        if (has(fileId)) {
            DbOpenHelper.getInstance().getWritableDatabase().delete(DownloadDefine.Db.NAME_TABALE, DownloadDefine.Db.id
                    + " = ?", new String[]{ fileId });
        }
    }

    /**
     * Returns true when at least one row has this id; only the first row is stepped to.
     */
    private boolean has(String fileId){
        Cursor cursor = DbOpenHelper.getInstance().getWritableDatabase().query(DownloadDefine.Db.NAME_TABALE, null, " " + DownloadDefine.Db.id
                + " = ? ", new String[]{fileId}, null, null, null);
        boolean hasResult =  cursor.moveToNext();
        cursor.close();
        return hasResult;
    }

}
