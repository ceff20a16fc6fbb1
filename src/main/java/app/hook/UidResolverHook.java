/*
 * Reads a uid from the first argument, asks VirtualPackageManager for that uid's packages under
 * the user id from ActivityThreadHelper, and lets PackageManagerStub build the method's result
 * from them; a null package array is passed on as a null list.
 */
package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class UidResolverHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        int uid = ArgUtils.toInt(args[0]);
        JYBoxCore core = JYBoxCore.instance;
        String[] packages = VirtualPackageManager.instance.getPackagesForUid(uid, ActivityThreadHelper.getUserId());
        return PackageManagerStub.createPackageInfoList(method, packages == null ? null : java.util.Arrays.asList(packages));
    }
}
