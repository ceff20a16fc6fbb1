/*
 * Keeps Xposed module records in a JSON file at rootDir/system/xposed-module.conf, shaped as
 * {"version":1,"modules":{name: moduleJson}}. Every read parses the whole file into an
 * insertion-ordered map keyed by package name. Every change is read-modify-write: readModules,
 * change the map, writeModules, all under the instance lock so two changes in this process do not
 * overwrite each other. Writes go through AtomicFile, invalid package names are dropped on both
 * read and write, and a damaged file reads as an empty or partial map.
 */
package app.hook;

import androidx.core.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class XposedModuleStore {
    /**
     * volatile makes the instance built inside getInstance visible to threads that skip the
     * synchronized block.
     */
    public static volatile XposedModuleStore instance;
    public final File configFile;
    /**
     * Guards each read-modify-write sequence; readModules and writeModules do not take it
     * themselves, so callers hold it around both.
     */
    public final Object lock;

    public XposedModuleStore(File file) {
        lock = new Object();
        configFile = file;
    }

    public static XposedModuleStore getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads from building two stores with separate locks.
        if (instance == null) {
            synchronized (XposedModuleStore.class) {
                if (instance == null) {
                    // The root directory is read on the first call only; later changes to
                    // PathResolver.rootDir do not move the file.
                    File baseDir = PathResolver.rootDir;
                    String systemDir = "system";
                    File dir = new File(PathResolver.rootDir, systemDir);
                    String fileName = "xposed-module.conf";
                    instance = new XposedModuleStore(new File(dir, fileName));
                }
            }
        }
        return instance;
    }

    /**
     * Returns an unmodifiable snapshot of the modules that XposedModuleInfo.isActive accepts, in
     * file order.
     */
    public List getEnabledModules() {
        synchronized (lock) {
            ArrayList enabled = new ArrayList();
            LinkedHashMap modules = readModules();
            Iterator iterator = modules.values().iterator();
            while (iterator.hasNext()) {
                XposedModuleInfo moduleInfo = (XposedModuleInfo) iterator.next();
                if (moduleInfo.isActive()) {
                    enabled.add(moduleInfo);
                }
            }
            return Collections.unmodifiableList(enabled);
        }
    }

    public List getAllModules() {
        synchronized (lock) {
            return Collections.unmodifiableList(new ArrayList(readModules().values()));
        }
    }

    /**
     * Takes no lock and returns a new mutable map on every call, never null.
     */
    public LinkedHashMap readModules() {
        LinkedHashMap modules;
        JSONObject modulesJson;
        String key;
        JSONObject moduleObj;
        XposedModuleInfo module;
        modules = new LinkedHashMap();
        // A missing file and an empty file both give an empty map without logging.
        if (!configFile.exists()) {
            return modules;
        }
        try {
            byte[] bytes = FileUtils.readBytes(configFile);
            if (bytes.length == 0) {
                return modules;
            }
            JSONObject root = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            String modulesKey = "modules";
            modulesJson = root.optJSONObject(modulesKey);
            if (modulesJson == null) {
                return modules;
            }
            Iterator keys = modulesJson.keys();
            while (keys.hasNext()) {
                key = (String) keys.next();
                // A value that is not a JSON object gives null here, which goes to fromJson; a
                // null module is skipped.
                moduleObj = modulesJson.optJSONObject(key);
                module = XposedModuleInfo.fromJson(moduleObj);
                if (module != null) {
                    boolean isValid = PackageNames.isValidPackageName(module.packageName);
                    if (isValid) {
                        // The map key is the module's own packageName, not the JSON key, so two
                        // entries with the same package name leave the later one.
                        modules.put(module.packageName, module);
                    }
                }
            }
        } catch (Throwable e) {
            String errorMsg = "Ignore damaged Xposed module config: " + configFile;
            LogUtil.warn("XposedModuleStore", errorMsg, e);
        }
        return modules;
    }

    /**
     * Serializes the whole map, replacing the file, and returns false on any failure.
     */
    public boolean writeModules(LinkedHashMap lm) {
        File parent = configFile.getParentFile();
        if (parent != null) {
            if (!parent.exists()) {
                // The mkdirs result is not checked; a missing directory shows up later as a
                // failure at startWrite.
                parent.mkdirs();
            }
        }
        AtomicFile atomicFile = new AtomicFile(configFile);
        FileOutputStream out = null;
        try {
            JSONObject root = new JSONObject();
            JSONObject modules = new JSONObject();
            String versionKey = "version";
            Integer versionValue = Integer.valueOf(1);
            try {
                root.put(versionKey, versionValue);
            } catch (JSONException e) {
                String key = "version";
                String errorMsg = "Failed to serialize Xposed module key: ".concat(key);
                throw new IllegalStateException(errorMsg, e);
            }
            String modulesKey = "modules";
            try {
                // The modules object is attached before it is filled; the root keeps that same
                // object, so the entries added below appear in the output.
                root.put(modulesKey, modules);
            } catch (JSONException e) {
                String errorMsg = "Failed to serialize Xposed module key: ".concat(modulesKey);
                throw new IllegalStateException(errorMsg, e);
            }
            Iterator entries = lm.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String key = (String) entry.getKey();
                // Entries with invalid package names are skipped without any log.
                boolean isValid = PackageNames.isValidPackageName(key);
                if (isValid) {
                    Map.Entry entry2 = (Map.Entry) entry;
                    String moduleKey = (String) entry2.getKey();
                    XposedModuleInfo moduleInfo = (XposedModuleInfo) entry2.getValue();
                    JSONObject moduleObj = moduleInfo.toJson();
                    String mk = moduleKey;
                    try {
                        modules.put(mk, moduleObj);
                    } catch (JSONException e) {
                        String errorMsg = "Failed to serialize Xposed module key: ".concat(moduleKey);
                        throw new IllegalStateException(errorMsg, e);
                    }
                }
            }
            // finishWrite commits the new content; until then readers still see the previous file.
            out = atomicFile.startWrite();
            byte[] bytes = root.toString().getBytes(StandardCharsets.UTF_8);
            out.write(bytes);
            atomicFile.finishWrite(out);
        } catch (Throwable e) {
            String errorMsg = "Failed to write Xposed module config: " + configFile;
            try {
                LogUtil.error("XposedModuleStore", errorMsg, e);
                if (out != null) {
                    try {
                        // failWrite discards the partial output so the previous file stays in
                        // place.
                        atomicFile.failWrite(out);
                    } catch (Throwable th) {
                    }
                }
            } finally {
                IoUtils.closeQuietly(out);
            }
            return false;
        }
        IoUtils.closeQuietly(out);
        return true;
    }

    public XposedModuleInfo getModule(String packageName) {
        // The name is trimmed, and an invalid name returns null without reading the file.
        String normalizedPackage = packageName == null ? "" : packageName.trim();
        boolean isValid = PackageNames.isValidPackageName(normalizedPackage);
        if (!isValid) {
            return null;
        }
        synchronized (lock) {
            LinkedHashMap lm = readModules();
            return (XposedModuleInfo) lm.get(normalizedPackage);
        }
    }

    public void saveModule(XposedModuleInfo moduleInfo) {
        XposedModuleInfo module = moduleInfo;
        // Unlike the other methods, the package name is checked without trimming.
        boolean isValid = PackageNames.isValidPackageName(moduleInfo.packageName);
        if (!isValid) {
            return;
        }
        synchronized (lock) {
            LinkedHashMap lm = readModules();
            String oldKey = module.packageName;
            XposedModuleInfo existing = (XposedModuleInfo) lm.get(oldKey);
            // For an existing module the stored enabled flag is kept, every other field comes from
            // the new info, and the timestamp is set to now; saving a new version does not switch
            // a module on or off. A new module is stored as given.
            if (existing != null) {
                boolean enabled = existing.enabled;
                long versionCode = module.versionCode;
                String versionName = module.versionName;
                String apkPath = module.apkPath;
                boolean legacyApi = module.legacyApi;
                boolean modernApi = module.modernApi;
                String description = module.description;
                int minVersion = module.minVersion;
                List scopes = module.scopes;
                String entryClass = module.entryClass;
                String notePath = module.notePath;
                String noteDetail = module.noteDetail;
                String oldKey2 = module.packageName;
                long time = System.currentTimeMillis();
                XposedModuleInfo newInfo = new XposedModuleInfo(oldKey2, versionCode, versionName, apkPath, enabled, legacyApi, modernApi, description, minVersion, scopes, entryClass, notePath, noteDetail, time);
                module = newInfo;
            }
            String newKey = module.packageName;
            lm.put(newKey, module);
            // The write result is not passed back to the caller.
            writeModules(lm);
        }
    }

    public void removeModule(String xposedModuleInfo) {
        String packageName = xposedModuleInfo == null ? "" : xposedModuleInfo.trim();
        boolean isValid = PackageNames.isValidPackageName(packageName);
        if (!isValid) {
            return;
        }
        synchronized (lock) {
            LinkedHashMap modules;
            modules = readModules();
            boolean contains = modules.containsKey(packageName);
            // The file is rewritten only when the package was present.
            if (contains) {
                modules.remove(packageName);
                writeModules(modules);
            }
        }
    }

    public boolean setModuleEnabled(String xposedModuleInfo, boolean enabled) {
        String normalizedPackage = xposedModuleInfo == null ? "" : xposedModuleInfo.trim();
        boolean isValid = PackageNames.isValidPackageName(normalizedPackage);
        // Returns false for an invalid or unknown package and otherwise returns the result of the
        // write.
        if (!isValid) return false;

        LinkedHashMap lm;
        synchronized (lock) {
            lm = readModules();
            XposedModuleInfo originalModuleInfo = (XposedModuleInfo) lm.get(normalizedPackage);
            if (originalModuleInfo == null) {
                return false;
            }
            // Only the enabled flag and the timestamp change; all other fields are copied over.
            XposedModuleInfo updatedModuleInfo = new XposedModuleInfo(
                originalModuleInfo.packageName,
                originalModuleInfo.versionCode,
                originalModuleInfo.versionName,
                originalModuleInfo.apkPath,
                enabled,
                originalModuleInfo.legacyApi,
                originalModuleInfo.modernApi,
                originalModuleInfo.description,
                originalModuleInfo.minVersion,
                originalModuleInfo.scopes,
                originalModuleInfo.entryClass,
                originalModuleInfo.notePath,
                originalModuleInfo.noteDetail,
                System.currentTimeMillis()
            );
            lm.put(normalizedPackage, updatedModuleInfo);
            return writeModules(lm);
        }
    }

    public void setModuleNote(String xposedModuleInfo, String path, String detail) {
        String normalizedPackage = xposedModuleInfo == null ? "" : xposedModuleInfo.trim();
        boolean isValid = PackageNames.isValidPackageName(normalizedPackage);
        if (!isValid) return;

        LinkedHashMap lm;
        synchronized (lock) {
            lm = readModules();
            XposedModuleInfo originalModuleInfo = (XposedModuleInfo) lm.get(normalizedPackage);
            // An unknown package is ignored without writing; otherwise only the note path, the
            // note detail and the timestamp change.
            if (originalModuleInfo != null) {
                XposedModuleInfo updatedModuleInfo = new XposedModuleInfo(
                    originalModuleInfo.packageName,
                    originalModuleInfo.versionCode,
                    originalModuleInfo.versionName,
                    originalModuleInfo.apkPath,
                    originalModuleInfo.enabled,
                    originalModuleInfo.legacyApi,
                    originalModuleInfo.modernApi,
                    originalModuleInfo.description,
                    originalModuleInfo.minVersion,
                    originalModuleInfo.scopes,
                    originalModuleInfo.entryClass,
                    path,
                    detail,
                    System.currentTimeMillis()
                );
                lm.put(normalizedPackage, updatedModuleInfo);
                writeModules(lm);
            }
        }
    }
}
