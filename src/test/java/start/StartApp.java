package start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.display.VirtualDisplay;
import android.hardware.display.VirtualDisplayConfig;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.VpnService;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import mobi.welrano.accelerator.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The start command's host: Robolectric runs the app (its Application from the manifest), the
 * launcher activity and every activity the app starts, with the stand-in API server running. It
 * then runs the steps given in -Dstart.args (separated by ';'), prints the screen it ends on and,
 * under native graphics, saves it as a PNG. Steps:
 *   open:CLASS[,key=value...]  start an activity (".v.MainActivity" is read under the app package);
 *                              a value int:N, long:N or bool:B is put typed, any other as a string;
 *                              action=ACTION and data=URI (or a file's path) are the intent's own
 *   type:ID=TEXT               put TEXT into the view with that id name (TEXT @sms:MOBILE: the SMS
 *                              code the stand-in last sent to MOBILE, as the phone's owner reads it)
 *   click:ID                   click the view with that id name (or its nearest clickable ancestor)
 *                              (ID may be PARENT/ID: the view ID inside the view PARENT)
 *   tap:TEXT                   click the view showing TEXT (or its nearest parent that takes clicks)
 *   js:METHOD=DATA             the page's script calls METHOD(DATA) on the screen's JS bridge
 *   grant:PERMISSION[,...]     the user allows these runtime permissions (MANAGE_EXTERNAL_STORAGE:
 *                              all-files access, REQUEST_INSTALL_PACKAGES: install unknown apps,
 *                              SYSTEM_ALERT_WINDOW: display over other apps)
 *   install:PACKAGE            the phone has this app installed (the package-added broadcast is sent)
 *   wait:MS                    let the app run MS milliseconds
 *   scroll:ID                  swipe the view with that id (a list) up by its height
 *   turn:land|port             turn the phone (landscape, as in a game, or portrait)
 *   back                       press back: the dialog or popup on top, else the current activity
 * Its name is outside Surefire's test patterns, so it runs only when asked for (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.ShadowScreenMirror.class, StartApp.ShadowKeptData.class})
public class StartApp {

  private final List<Activity> activities = new ArrayList<>();
  private final Map<ComponentName, Service> services = new HashMap<>();
  private int startId;
  private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
  /** The activities stopped beneath another one (the system resumes each when the ones over it finish). */
  private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
  private final Set<Object> toastsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
  /** The views laid on each activity's window beside its content, as they are laid: one may go within a step of the clock. */
  private final List<View> laidOnWindows = new ArrayList<>();

  @Test
  public void start() throws Exception {
    String args = System.getProperty("start.args", "");
    long settleMs = Long.parseLong(System.getProperty("start.wait", "3000"));
    // A later start finds the stand-in's pictures where the earlier run's answers, which the app kept, put them.
    int packagePort = 0;
    if (new File(System.getProperty("start.keep", "")).isFile()) {
      try (ZipFile kept = new ZipFile(System.getProperty("start.keep"))) {
        packagePort = Integer.parseInt(kept.getComment());
      }
    }
    AutoCloseable server = StandInServer.start(packagePort);
    // -Dstart.refuse=PATH: the stand-in refuses the requests whose path PATH (a regular expression) matches.
    if (!System.getProperty("start.refuse", "").isEmpty()) {
      StandInServer.running().getRefusedPaths().add(new kotlin.text.Regex(System.getProperty("start.refuse")));
    }
    System.setProperty("robolectric.bindRealServices", "true");
    try {
      // -Dstart.qualifiers=w360dp-h740dp-xxhdpi: the phone's screen (Robolectric's own otherwise).
      if (!System.getProperty("start.qualifiers", "").isEmpty()) {
        RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
      }
      Application app = RuntimeEnvironment.getApplication();
      // A phone off Wi-Fi still answers a DHCP lease, all zero (the host's WifiManager has none).
      shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
      // A phone has shared storage with room (the host has none, its StatFs reports none free); the
      // app owns its uid.
      ShadowEnvironment.addExternalDir("sdcard");
      ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
      ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
      ShadowStatFs.registerStats(app.getExternalCacheDir(), 1 << 20, 1 << 19, 1 << 19);
      shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
      launch(launcherIntent(app));
      settle(settleMs);
      for (String step : args.split(";")) {
        step = step.trim();
        if (!step.isEmpty()) {
          System.out.println("START step: " + step);
          runStep(app, step);
          settle(settleMs);
        }
      }
      if (activities.stream().allMatch(a -> a.isFinishing() || a.isDestroyed())) {
        System.out.println("START screen: none (the app closed its last activity)");
        return;
      }
      Activity current = current();
      printNewToasts(app);
      System.out.println(describe(current));
      savePng(current);
    } finally {
      keepData(RuntimeEnvironment.getApplication());
      server.close();
    }
  }

  /** -Dstart.keep=FILE: the app's preferences as this run leaves them, for the next run (ShadowKeptData puts them back). */
  private static void keepData(Application app) throws Exception {
    if (System.getProperty("start.keep", "").isEmpty()) {
      return;
    }
    Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null); // the apply()s not yet written
    File[] files = new File(app.getDataDir(), "shared_prefs").listFiles();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(System.getProperty("start.keep")))) {
      zip.setComment(String.valueOf(Uri.parse(StandInServer.running().getPackageBaseUrl()).getPort()));
      for (File file : files == null ? new File[0] : files) {
        zip.putNextEntry(new ZipEntry(file.getName()));
        Files.copy(file.toPath(), zip);
      }
    }
  }

  private static Intent launcherIntent(Application app) {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    main.setPackage(app.getPackageName());
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
    if (found.isEmpty()) {
      throw new IllegalStateException("the manifest declares no launcher activity");
    }
    ResolveInfo info = found.get(0);
    return main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
  }

  private void launch(Intent intent) throws Exception {
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // singleTask (the manifest's launch mode): the instance in the stack gets the intent and the
    // activities above it finish, as the system does; no second one is launched.
    ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
    for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < activities.size(); i++) {
      Activity running = activities.get(i);
      if (running.getClass() == type && !running.isFinishing() && !running.isDestroyed()) {
        System.out.println("START activity: " + type.getName() + " (the running one: singleTask, onNewIntent)");
        activities.subList(i + 1, activities.size()).stream().filter(a -> !a.isDestroyed()).forEach(Activity::finish);
        // On top it pauses for the intent and resumes; stopped beneath, it resumes once those above close.
        ActivityController<? extends Activity> controller = controllers.get(running);
        boolean onTop = !stopped.contains(running);
        if (onTop) {
          controller.pause();
        }
        controller.newIntent(intent);
        if (onTop) {
          controller.resume();
        }
        closeFinished();
        return;
      }
    }
    System.out.println("START activity: " + type.getName());
    // The one beneath pauses, and stops once the new one shows.
    Activity beneath = activities.stream().anyMatch(a -> !a.isFinishing() && !a.isDestroyed()) ? current() : null;
    if (beneath != null && stopped.contains(beneath)) {
      beneath = null; // already stopped (the one that started this finished over it)
    }
    if (beneath != null) {
      controllers.get(beneath).pause();
    }
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
    controllers.put(controller.get(), controller);
    activities.add(controller.get());
    if (beneath != null) {
      controllers.get(beneath).stop();
      stopped.add(beneath);
    }
  }

  /**
   * As the system does: each finished activity pauses, stops and is destroyed, and the one now on
   * top, if it was stopped beneath them, starts and resumes again.
   */
  private void closeFinished() {
    for (int i = activities.size() - 1; i >= 0; i--) {
      Activity a = activities.get(i);
      if (a.isFinishing() && !a.isDestroyed()) {
        ActivityController<? extends Activity> controller = controllers.get(a);
        if (!stopped.remove(a)) {
          controller.pause().stop();
        }
        controller.destroy();
      }
    }
    if (activities.stream().anyMatch(a -> !a.isFinishing() && !a.isDestroyed()) && stopped.remove(current())) {
      controllers.get(current()).restart().resume();
    }
  }

  /** Runs the main thread for about ms milliseconds, starting each activity the app starts. */
  private void settle(long ms) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // Robolectric hands the started intents back last first: launch them in the order started.
      List<Intent> started = new ArrayList<>();
      for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
        started.add(0, next);
      }
      boolean launched = false;
      for (Intent next : started) {
        if (next.filterEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent())) {
          continue; // the system's screen-capture consent: answered below
        }
        // An implicit intent with an action of the app's own (not Android's, which the system's apps
        // answer) goes, as the system sends it, to the app's activity that declares it.
        ResolveInfo own = next.getComponent() == null && next.getAction() != null && !next.getAction().startsWith("android.")
            ? app.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY) : null;
        if (own != null && own.activityInfo.packageName.equals(app.getPackageName())) {
          next = new Intent(next).setComponent(new ComponentName(own.activityInfo.packageName, own.activityInfo.name));
        }
        // Only the app's own screens are opened here.
        if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
          launch(next);
          launched = true;
        } else {
          // For the system or another app (the package installer, a settings page, WeChat): shown, not opened.
          System.out.println("START intent: " + next);
        }
      }
      closeFinished();
      if (launched) {
        continue;
      }
      Intent service = shadowOf(app).getNextStartedService();
      if (service != null && service.getComponent() != null) {
        startService(service);
        continue;
      }
      answerVpnConsent(app);
      answerCaptureConsent(app);
      mirrorScreen();
      printNewToasts(app);
      Thread.sleep(50);
    }
  }

  /** Runs onStartCommand on the service's one instance: the one a bind made, else a new one. */
  private void startService(Intent intent) throws Exception {
    ComponentName name = intent.getComponent();
    if (boundIntent(name, intent)) {
      return; // Robolectric lists a bind among the started services; a bind runs no onStartCommand
    }
    Service service = boundService(name);
    if (service == null) {
      service = services.get(name);
    }
    if (service == null) {
      service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent)
          .create().get();
    }
    services.put(name, service);
    System.out.println("START service: " + name.getClassName());
    service.onStartCommand(intent, 0, ++startId);
  }

  /** The instance Robolectric created for a bind (robolectric.bindRealServices), or null. */
  private static Service boundService(ComponentName name) throws Exception {
    Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
    Object bound = field(Shadow.extract(instrumentation), "realBoundServices");
    Object record = ((Map<?, ?>) field(bound, "records")).get(name);
    return record == null ? null : (Service) field(record, "service");
  }

  /** Whether the intent is one the app bound the service with (its binder is kept under it). */
  private static boolean boundIntent(ComponentName name, Intent intent) throws Exception {
    Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
    Object record = ((Map<?, ?>) field(field(Shadow.extract(instrumentation), "realBoundServices"), "records")).get(name);
    return record != null && ((Map<?, ?>) field(record, "binders")).containsKey(new Intent.FilterComparison(intent));
  }

  private static Object field(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /** The system's VPN consent (VpnService.prepare's intent, which no activity here answers): granted to the page on top that asked. */
  private void answerVpnConsent(Application app) {
    Intent consent = VpnService.prepare(app);
    if (consent == null || activities.stream().allMatch(a -> a.isFinishing() || a.isDestroyed())) {
      return;
    }
    Activity top = current();
    ShadowActivity shadow = shadowOf(top);
    ShadowActivity.IntentForResult asked = shadow.peekNextStartedActivityForResult();
    if (asked != null && asked.intent.filterEquals(consent)) {
      shadow.getNextStartedActivityForResult();
      System.out.println("START vpn consent: granted");
      shadow.receiveResult(asked.intent, Activity.RESULT_OK, null);
    }
  }

  private Activity current() {
    for (int i = activities.size() - 1; i >= 0; i--) {
      Activity a = activities.get(i);
      if (!a.isFinishing() && !a.isDestroyed()) {
        return a;
      }
    }
    throw new IllegalStateException("no activity is open");
  }

  private void runStep(Application app, String step) throws Exception {
    int colon = step.indexOf(':');
    String verb = colon < 0 ? step : step.substring(0, colon);
    String rest = colon < 0 ? "" : step.substring(colon + 1);
    switch (verb) {
      case "open": {
        // Extras are split at ",key=": a value may hold commas (a JSON body).
        String[] parts = rest.split(",(?=[A-Za-z_][\\w.]*=)");
        String name = parts[0].startsWith(".") ? app.getPackageName() + parts[0] : parts[0];
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), name));
        for (int i = 1; i < parts.length; i++) {
          int eq = parts[i].indexOf('=');
          String key = parts[i].substring(0, eq);
          String value = parts[i].substring(eq + 1);
          if (key.equals("action")) {
            intent.setAction(value);
          } else if (key.equals("data")) {
            // A URI, or a path of a file on this machine (a file another app shares).
            intent.setData(value.contains(":") ? Uri.parse(value) : Uri.fromFile(new File(value).getAbsoluteFile()));
          } else {
            putExtra(intent, key, value);
          }
        }
        launch(intent);
        break;
      }
      case "type": {
        int eq = rest.indexOf('=');
        View view = findView(rest.substring(0, eq));
        String text = rest.substring(eq + 1);
        if (text.startsWith("@sms:")) {
          text = StandInServer.running().lastSmsCode(text.substring(5));
        }
        ((TextView) view).setText(text);
        break;
      }
      case "click": {
        View view = findView(rest);
        // As a tap does, a view that takes no clicks hands the click to the nearest ancestor that does.
        while (!view.isClickable() && view.getParent() instanceof View) {
          view = (View) view.getParent();
        }
        // A disabled view takes the touch and does nothing, as on the phone.
        if (!view.isEnabled()) {
          System.out.println("START note: " + rest + " is disabled");
        } else if (!view.performClick()) {
          System.out.println("START note: " + rest + " has no click listener");
        }
        break;
      }
      case "tap": {
        // A row without an id: the view showing that text, or the nearest parent that takes clicks
        // (a TabLayout tab has no listener: its own performClick selects it).
        View view = findText(rest);
        while (!view.hasOnClickListeners() && !(view instanceof TabLayout.TabView) && view.getParent() instanceof View) {
          view = (View) view.getParent();
        }
        if (!view.isEnabled()) {
          System.out.println("START note: " + rest + " is disabled");
        } else {
          view.performClick();
        }
        break;
      }
      case "js": {
        // What the page's script does: a call into the page's bridge (METHOD=DATA, callback id "1").
        int eq = rest.indexOf('=');
        Object bridge = shadowOf(findWebView(current().getWindow().getDecorView()))
            .getJavascriptInterface("WebViewJavascriptBridge");
        Object answer = bridge.getClass().getMethod(rest.substring(0, eq), String.class, String.class)
            .invoke(bridge, rest.substring(eq + 1), "1");
        System.out.println("START js answer: " + answer);
        break;
      }
      case "install": {
        // The phone has this app installed (a game installed outside the app).
        PackageInfo info = new PackageInfo();
        info.packageName = rest;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = rest;
        // Its APK lies at sourceDir, as every installed app's does: the stand-in's package of it, where it has one.
        java.net.URL apk = StartApp.class.getResource("/com/qy/net/standin/games/" + rest + ".apk");
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk == null ? null : new File(apk.toURI()).getPath();
        // Its version is that APK's.
        PackageInfo archive = apk == null ? null : app.getPackageManager().getPackageArchiveInfo(info.applicationInfo.sourceDir, 0);
        info.versionName = archive == null ? null : archive.versionName;
        // Signed, as every installed app is (with this machine's own certificate, not its maker's).
        info.signatures = new Signature[] {new Signature(new byte[] {1})};
        shadowOf(app.getPackageManager()).installPackage(info);
        // As the system does, the running apps hear of it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", rest, null)));
        break;
      }
      case "grant":
        // The user allows these runtime permissions (the host shows no permission dialog);
        // MANAGE_EXTERNAL_STORAGE and REQUEST_INSTALL_PACKAGES are the all-files access and the
        // install-unknown-apps switch the user turns on in the system settings.
        shadowOf(app).grantPermissions(rest.split(","));
        if (rest.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
          shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
              app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
        if (rest.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
          shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        }
        if (rest.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
          // The display-over-other-apps switch: Settings.canDrawOverlays and its app op.
          ShadowSettings.setCanDrawOverlays(true);
          shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
              app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
        break;
      case "wait":
        settle(Long.parseLong(rest));
        break;
      case "scroll": {
        // A swipe up over the view by its height (a list shows its next rows).
        View view = findView(rest);
        view.scrollBy(0, view.getHeight());
        break;
      }
      case "turn":
        // The phone is turned (land or port), as a player holds it for a landscape game.
        RuntimeEnvironment.setQualifiers("+" + rest);
        break;
      case "back": {
        // The top window takes back first: a showing dialog or popup (its key listener, then
        // Dialog.onBackPressed, decide), else the activity.
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
          Activity owner = activityOf(dialog.getContext());
          if (dialog.isShowing() && (owner == null || owner == current())) {
            top = dialog;
          }
        }
        if (top == null) {
          current().onBackPressed();
        } else {
          top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
          top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        break;
      }
      default:
        throw new IllegalArgumentException("unknown step: " + step);
    }
  }

  /** Roots on screen, topmost first: the overlay windows (last added on top), the showing dialogs, then the current activity's window. */
  private List<View> roots() {
    List<View> roots = new ArrayList<>();
    for (View overlay : overlays()) {
      roots.add(0, overlay);
    }
    // Every dialog showing over the current activity (or over all), the one shown last on top.
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      Dialog dialog = dialogs.get(i);
      Activity owner = activityOf(dialog.getContext());
      if (dialog.isShowing() && dialog.getWindow() != null && (owner == null || owner == current())
          && !roots.contains(dialog.getWindow().getDecorView())) {
        roots.add(dialog.getWindow().getDecorView());
      }
    }
    roots.add(current().getWindow().getDecorView());
    return roots;
  }

  private static Activity activityOf(Context context) {
    while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
      context = ((android.content.ContextWrapper) context).getBaseContext();
    }
    return context instanceof Activity ? (Activity) context : null;
  }

  /** The windows the app added over other apps through WindowManager (TYPE_APPLICATION_OVERLAY), in the order added. */
  private static List<View> overlays() {
    List<View> overlays = new ArrayList<>();
    WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
    for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
      if (view.getLayoutParams() instanceof WindowManager.LayoutParams
          && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
        overlays.add(view);
      }
    }
    return overlays;
  }

  private static void putExtra(Intent intent, String key, String value) {
    if (value.startsWith("int:")) {
      intent.putExtra(key, Integer.parseInt(value.substring(4)));
    } else if (value.startsWith("long:")) {
      intent.putExtra(key, Long.parseLong(value.substring(5)));
    } else if (value.startsWith("bool:")) {
      intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
    } else {
      intent.putExtra(key, value);
    }
  }

  private View findView(String idName) {
    int slash = idName.indexOf('/');
    if (slash > 0) {
      // PARENT/ID: the view with that id inside the view named PARENT (where an id stands twice).
      View found = findShown(findView(idName.substring(0, slash)), idOf(idName.substring(slash + 1)));
      if (found == null) {
        throw new IllegalStateException("no visible view " + idName + " on " + current());
      }
      return found;
    }
    int id = idOf(idName);
    for (View root : roots()) {
      View found = findShown(root, id);
      if (found != null) {
        return found;
      }
    }
    throw new IllegalStateException("no visible view with id " + idName + " on " + current());
  }

  private static WebView findWebView(View view) {
    if (view instanceof WebView) {
      return (WebView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        WebView found = findWebView(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private View findText(String text) {
    for (View root : roots()) {
      View found = findShownText(root, text);
      if (found != null) {
        return found;
      }
    }
    throw new IllegalStateException("no visible view showing \"" + text + "\" on " + current());
  }

  private static View findShownText(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = group.getChildCount() - 1; i >= 0; i--) {
        View found = findShownText(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static int idOf(String idName) {
    Application app = RuntimeEnvironment.getApplication();
    int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
    if (id == 0) {
      id = app.getResources().getIdentifier(idName, "id", "android");
    }
    if (id == 0) {
      throw new IllegalArgumentException("no id named " + idName);
    }
    return id;
  }

  private static View findShown(View view, int id) {
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (view.getId() == id) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = group.getChildCount() - 1; i >= 0; i--) {
        View found = findShown(group.getChildAt(i), id);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private String describe(Activity activity) {
    StringBuilder out = new StringBuilder("START screen: ").append(activity.getClass().getName()).append('\n');
    for (View root : roots()) {
      describe(root, 1, out);
    }
    return out.toString();
  }

  private static void describe(View view, int depth, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    for (int i = 0; i < depth; i++) {
      out.append("  ");
    }
    out.append(view.getClass().getSimpleName());
    // Ids made at run time (View.generateViewId) name no resource.
    if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
      try {
        out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
      } catch (RuntimeException e) {
        out.append(" #").append(view.getId());
      }
    }
    if (view instanceof WebView) {
      out.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
    }
    // A shown view that takes clicks but has no size: a tap target no user can see.
    if (view.isClickable() && (view.getWidth() == 0 || view.getHeight() == 0)) {
      out.append(" (no size)");
    }
    out.append('\n');
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        describe(group.getChildAt(i), depth + 1, out);
      }
    }
  }

  /**
   * Prints each toast once, as it shows, however the app shows it: a system toast (its text, or the
   * text in its custom view), a toast window (the toast helper's, over other apps or over the
   * activity) or a toast view laid on the activity's window beside its content.
   */
  private void printNewToasts(Application app) throws Exception {
    for (Toast toast : shadowOf(app).getShownToasts()) {
      printToast(toast, toast.getView() != null ? firstText(toast.getView()) : (String) field(Shadow.extract(toast), "text"));
    }
    WindowManager wm = app.getSystemService(WindowManager.class);
    for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
      if (view.getLayoutParams() instanceof WindowManager.LayoutParams
          && ((WindowManager.LayoutParams) view.getLayoutParams()).windowAnimations == android.R.style.Animation_Toast) {
        printToast(view, firstText(view));
      }
    }
    if (activities.stream().anyMatch(a -> !a.isFinishing() && !a.isDestroyed())) {
      ViewGroup decor = (ViewGroup) current().getWindow().getDecorView();
      for (int i = 1; i < decor.getChildCount(); i++) {
        printToast(decor.getChildAt(i), firstText(decor.getChildAt(i)));
      }
      decor.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
          laidOnWindows.add(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
      });
    }
    for (View view : laidOnWindows) {
      printToast(view, firstText(view));
    }
  }

  private void printToast(Object toast, String text) {
    if (text != null && toastsSeen.add(toast)) {
      System.out.println("START toast: " + text);
    }
  }

  private static String firstText(View view) {
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      return ((TextView) view).getText().toString();
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        String text = firstText(((ViewGroup) view).getChildAt(i));
        if (text != null) {
          return text;
        }
      }
    }
    return null;
  }

  /** Only native graphics draw real pixels; under the legacy shadows there is nothing to save. */
  private void savePng(Activity activity) throws Exception {
    if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
      System.out.println("START png: skipped (run with -Drobolectric.graphicsMode=NATIVE)");
      return;
    }
    Bitmap bitmap = drawScreen(activity);
    File file = new File(System.getProperty("start.png", "target/start-screen.png"));
    try (FileOutputStream stream = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("START png: " + file.getAbsolutePath());
  }

  /** The windows on screen bottom up (the activity, the dialogs, the floats), each where its gravity and x/y place it. */
  private Bitmap drawScreen(Activity activity) {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    List<View> windows = roots();
    for (int i = windows.size() - 1; i >= 0; i--) {
      View window = windows.get(i);
      if (window.getVisibility() != View.VISIBLE) {
        continue;
      }
      Rect frame = new Rect();
      if (window.getLayoutParams() instanceof WindowManager.LayoutParams) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), screen, lp.x, lp.y, frame);
      }
      canvas.save();
      canvas.translate(frame.left, frame.top);
      window.draw(canvas);
      canvas.restore();
    }
    return bitmap;
  }

  /**
   * The system's screen-capture consent (MediaProjectionManager's intent, which no activity here
   * answers): granted to the page on top that asked, with the projection token the system hands
   * back (an IMediaProjection, which getMediaProjection reads from the result).
   */
  private void answerCaptureConsent(Application app) throws Exception {
    if (activities.stream().allMatch(a -> a.isFinishing() || a.isDestroyed())) {
      return;
    }
    ShadowActivity shadow = shadowOf(current());
    ShadowActivity.IntentForResult asked = shadow.peekNextStartedActivityForResult();
    if (asked == null || !asked.intent.filterEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent())) {
      return;
    }
    shadow.getNextStartedActivityForResult();
    Class<?> type = Class.forName("android.media.projection.IMediaProjection");
    Binder token = new Binder();
    Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
      switch (method.getName()) {
        case "asBinder": return token;
        case "canProjectVideo": case "isValid": return true;
        case "applyVirtualDisplayFlags": return args[0];
        case "hashCode": return System.identityHashCode(self);
        case "equals": return self == args[0];
        default: return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? -1 : null;
      }
    });
    token.attachInterface((IInterface) projection, type.getName());
    Bundle result = new Bundle();
    result.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    System.out.println("START screen capture consent: granted");
    // The consent screen paused the page; it gets the answer and resumes.
    ActivityController<? extends Activity> controller = controllers.get(current());
    controller.pause();
    shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtras(result));
    controller.resume();
  }

  /**
   * The screen as the system mirrors it into each virtual display a screen capture made: one frame
   * each (only native graphics draw pixels; under the legacy shadows no frame comes).
   */
  private void mirrorScreen() {
    if (activities.stream().allMatch(a -> a.isFinishing() || a.isDestroyed())
        || ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
      return;
    }
    for (VirtualDisplay display : ShadowScreenMirror.displays) {
      Surface surface = display.getSurface();
      Canvas canvas = surface.lockHardwareCanvas();
      canvas.drawBitmap(drawScreen(current()), 0, 0, null);
      surface.unlockCanvasAndPost(canvas);
    }
    ShadowScreenMirror.displays.clear();
  }

  /** -Dstart.keep=FILE: the preferences an earlier run kept are in place before the App starts, as at a later start of the app. */
  @Implements(App.class)
  public static class ShadowKeptData extends ShadowApplication {
    @RealObject private App real;

    @Implementation
    protected void attachBaseContext(Context base) throws Exception {
      File keep = new File(System.getProperty("start.keep", ""));
      if (keep.isFile()) {
        File dir = new File(base.getDataDir(), "shared_prefs");
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(keep))) {
          for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            Files.copy(zip, new File(dir, entry.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
      reflector(Attach.class, real).attachBaseContext(base);
    }

    @ForType(App.class)
    interface Attach {
      @Direct
      void attachBaseContext(Context base);
    }
  }

  /** Keeps each virtual display a MediaProjection makes with a surface, for the start command to mirror the screen into. */
  @Implements(MediaProjection.class)
  public static class ShadowScreenMirror {
    static final List<VirtualDisplay> displays = new ArrayList<>();
    @RealObject private MediaProjection real;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(VirtualDisplayConfig.Builder config, VirtualDisplay.Callback callback, Handler handler) {
      VirtualDisplay display = reflector(Projection.class, real).createVirtualDisplay(config, callback, handler);
      if (display != null && display.getSurface() != null) {
        displays.add(display);
      }
      return display;
    }

    @ForType(MediaProjection.class)
    interface Projection {
      @Direct
      VirtualDisplay createVirtualDisplay(VirtualDisplayConfig.Builder config, VirtualDisplay.Callback callback, Handler handler);
    }
  }
}
