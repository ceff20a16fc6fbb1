/*
 * Compares the signatures of the packages behind two uids passed as the first two arguments. Equal
 * uids match at once. Otherwise each uid is mapped through resolveHostUid and its first package is
 * looked up in the virtual package manager for the current user.
 * PackageManagerStub.compareSignatures then decides, and a missing package on either side gives
 * SIGNATURE_UNKNOWN_PACKAGE.
 */
package app.hook;

import android.content.pm.PackageManager;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;

public final class SignatureCheckHook extends ProxyHandler {
    @Override
    public final Object invoke(Object self, Method method, Object[] args) {
        int uid1 = ArgUtils.toInt(args[0]);
        int uid2 = ArgUtils.toInt(args[1]);
        
        if (uid1 == uid2) {
            return PackageManager.SIGNATURE_MATCH;
        }
        
        int host1 = resolveHostUid(uid1);
        String pkg1 = getFirstPackageForUid(host1);
        int host2 = resolveHostUid(uid2);
        String pkg2 = getFirstPackageForUid(host2);
        
        if (pkg1 == null || pkg2 == null) {
            return PackageManager.SIGNATURE_UNKNOWN_PACKAGE;
        }
        
        int result = PackageManagerStub.compareSignatures(pkg1, pkg2);
        Log.println(Log.DEBUG, "PackageManagerStub", "CheckUidSignatures: " + uid1 + "/" + pkg1 + " vs " + uid2 + "/" + pkg2 + " -> " + result);
        return result;
    }

    /**
     * Only the core's hostUid is replaced, by whatever PackageManagerStub.resolveHostUid returns;
     * every other uid passes through unchanged.
     */
    private int resolveHostUid(int uid) {
        JYBoxCore core = JYBoxCore.instance;
        int hostUid = core.hostUid;
        int resolvedUid = PackageManagerStub.resolveHostUid();
        return uid == hostUid ? resolvedUid : uid;
    }
    
    private String getFirstPackageForUid(int uid) {
        VirtualPackageManager virtualPm = VirtualPackageManager.instance;
        String[] packages = virtualPm.getPackagesForUid(uid, ProcessInfo.getUserId());
        // A null or empty package array both yield null, which the caller turns into
        // SIGNATURE_UNKNOWN_PACKAGE.
        if (packages == null) packages = new String[0];
        return packages.length == 0 ? null : packages[0];
    }
}
