/*
 * Scans an APK's zip entries for ABI folder names under lib/, caches the set per File in a static
 * map, and decides from it whether the APK can run in the current process. isAbiSupported builds
 * and stores a checker on a cache miss, then checks the set.
 */
package app.hook;

import base.jy.space.JYBoxCore;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkAbiChecker {
    /**
     * Per-File cache; this class adds entries but never removes or refreshes them, so a later scan
     * of the same File reuses the first result.
     */
    public static final HashMap<File, ApkAbiChecker> instances = new HashMap();
    public final HashSet<String> abis = new HashSet();

    public ApkAbiChecker(File apkFile) {
        ZipFile apkZFile = null;
        try {
            apkZFile = new ZipFile(apkFile);
            Enumeration<? extends ZipEntry> entries = apkZFile.entries();
            while (entries.hasMoreElements()) {
                String name = abiFromEntry((ZipEntry) entries.nextElement());
                if (name != null) {
                    this.abis.add(name);
                }
            }
        } catch (Exception e) {
            // A zip that fails to open or read leaves the set empty or partly filled; an empty set
            // then makes isAbiSupported return true.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(apkZFile);
        }
    }

    public static boolean isAbiSupported(File f) {
        boolean supported = false;
        ApkAbiChecker instance = (ApkAbiChecker) instances.get(f);
        if (instance == null) {
            instance = new ApkAbiChecker(f);
            instances.put(f, instance);
        }
        boolean is64Bit = JYBoxCore.is64Bit();
        // An APK without native libraries runs on any ABI.
        if (instance.abis.isEmpty()) {
            return true;
        }
        if (is64Bit) {
            return instance.abis.contains("");
        }
        // In a 32-bit process the APK passes only if it ships armeabi or armeabi-v7a libraries,
        // e.g. a set holding just arm64-v8a returns false.
        if (instance.abis.contains("armeabi") || instance.abis.contains("armeabi-v7a")) {
            supported = true;
        }
        return supported;
    }

    // Returns the ABI folder name of a file directly under lib/<abi>/, or null.
    public static String abiFromEntry(ZipEntry entry) {
        if (entry == null || entry.isDirectory()) {
            return null;
        }
        String name = entry.getName();
        if (name == null || !name.startsWith("lib/") || !name.endsWith("")) {
            return null;
        }
        int archStart = name.indexOf('/', 4);
        if (archStart <= 4) {
            return null;
        }
        int archStart2 = archStart + 1;
        // For "lib/x86/libfoo.so" the second slash is at 7, 8 < 17 - 3 and no slash follows, so
        // "x86" is returned; file names of three characters or fewer after the folder are
        // rejected.
        if (archStart2 >= name.length() - 3 || name.indexOf('/', archStart2) >= 0) {
            return null;
        }
        return name.substring(4, archStart);
    }
}
