package mobi.welrano.accelerator.secguard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class GuardProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // In the protected app this loaded the protector's native library (libqyguard) while the
        // process starts. That library cannot be had; its loader com.qy.app.secguard.NativeUtil is
        // the stand-in in stubs/, which needs no library, so nothing is loaded here.
        return true;
    }

    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        // The provider serves no data; every query, insert, update and delete is a no-op.
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
