package app.hook;

import android.content.pm.PackageInfo;
import android.os.Build;

import base.jy.space.JYBoxCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public abstract class GooglePackages {

  public static final HashSet playPackages;
  public static final HashSet systemPackages;
  public static final HashSet coreGooglePackages;

  static {
    coreGooglePackages = new HashSet();
    coreGooglePackages.add("com.google.android.gms");
    coreGooglePackages.add("com.google.android.gsf");
    coreGooglePackages.add("com.android.vending");
    coreGooglePackages.add("com.google.android.play.games");

    playPackages = new HashSet();
    playPackages.add("com.android.vending");
    playPackages.add("com.google.android.play.games");
    playPackages.add("com.google.android.wearable.app");
    playPackages.add("com.google.android.wearable.app.cn");

    systemPackages = new HashSet();
    systemPackages.add("com.google.android.gms");
    systemPackages.add("com.google.android.gsf");
    systemPackages.add("com.google.android.gsf.login");
    systemPackages.add("com.google.android.gsf.login.ui");
    systemPackages.add("com.google.android.backuptransport");
    systemPackages.add("com.google.android.backup");
    systemPackages.add("com.google.android.configupdater");
    systemPackages.add("com.google.android.syncadapters.contacts");
    systemPackages.add("com.google.android.feedback");
    systemPackages.add("com.google.android.onetimeinitializer");
    systemPackages.add("com.google.android.partnersetup");
    systemPackages.add("com.google.android.setupwizard");
    systemPackages.add("com.google.android.syncadapters.calendar");
    systemPackages.add("com.google.android.tts");
    systemPackages.add("com.google.android.ext.shared");
    systemPackages.add("com.google.android.play.games.services");
  }

  /**
   * True for Play and Google system packages. coreGooglePackages is not consulted, but each of its
   * entries also appears in one of these two sets.
   */
  public static boolean isWhitelisted(String pkg) {
    return playPackages.contains(pkg) || systemPackages.contains(pkg);
  }

  /**
   * Status of gsf, gms and Play Store (enabled) and Play Games (not enabled). A package is valid
   * only if installed and its APK file exists. dirty stays true only when every enabled package is
   * valid.
   */
  public static CallbackRegistry buildGoogleStatus() {
    List list = new ArrayList();
    list.add(new NamedFlag("com.google.android.gsf", true));
    list.add(new NamedFlag("com.google.android.gms", true));
    list.add(new NamedFlag("com.android.vending", true));
    list.add(new NamedFlag("com.google.android.play.games", false));

    // unmodifiableList never returns null here, so the loop always walks a mutable copy of the
    // four entries.
    List unmodifiable = Collections.unmodifiableList(list);
    if (unmodifiable == null) {
      unmodifiable = Collections.EMPTY_LIST;
    } else {
      unmodifiable = new ArrayList(unmodifiable);
    }

    CallbackRegistry result = new CallbackRegistry();
    result.dirty = true;
    for (NamedFlag item : (List<NamedFlag>) unmodifiable) {
      String packageName = item.name;

      boolean valid = false;
      JYBoxCore core = JYBoxCore.instance;

      // Present only when installed and its package file exists
      if (VirtualPackageManager.instance.isInstalled(packageName, 0)
          && PathResolver.getApkFile(packageName).isFile()) {
        valid = true;
      }
      boolean enabled = item.enabled;
      GooglePackageStatus entry = new GooglePackageStatus(item.name, enabled, valid);
      result.providers.add(entry);

      // A missing enabled package clears dirty and is listed in hooks.
      if (enabled && !valid) {
        result.dirty = false;
        result.hooks.add(item.name);
      }

      // A missing package that is not enabled goes to receivers instead. Valid packages appear
      // only in providers.
      if (!enabled && !valid) {
        result.receivers.add(item.name);
      }
    }

    return result;
  }

  /**
   * A null packageInfo yields 0. From API 28 the long version code is read; older releases only
   * have the int versionCode.
   */
  public static long getVersionCode(PackageInfo packageInfo) {
    if (packageInfo == null) return 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return packageInfo.getLongVersionCode();
    }
    return packageInfo.versionCode;
  }
}
