package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command's host: Robolectric runs the app (its Application from the manifest), the
 * launcher activity and every activity the app starts, with the stand-in API server running. It
 * then runs the steps given in -Dstart.args (separated by ';'), prints the screen it ends on and,
 * under native graphics, saves it as a PNG. Steps:
 *   open:CLASS[,key=value...]  start an activity (".v.MainActivity" is read under the app package);
 *                              a value int:N, long:N or bool:B is put typed, any other as a string
 *   type:ID=TEXT               put TEXT into the view with that id name
 *   click:ID[=TEXT]            click the view with that id name (and that text), or its
 *                              nearest clickable ancestor, as a tap does
 *   wait:MS                    let the app run MS milliseconds
 *   back                       press back on the current activity
 * Its name is outside Surefire's test patterns, so it runs only when asked for (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  private final List<Activity> activities = new ArrayList<>();

  @Test
  public void start() throws Exception {
    String args = System.getProperty("start.args", "");
    long settleMs = Long.parseLong(System.getProperty("start.wait", "3000"));
    AutoCloseable server = StandInServer.start();
    try {
      Application app = RuntimeEnvironment.getApplication();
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
      Activity current = current();
      System.out.println(describe(current));
      savePng(current);
    } finally {
      server.close();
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

  private void launch(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    System.out.println("START activity: " + type.getName());
    activities.add(Robolectric.buildActivity(type, intent).setup().get());
  }

  /** Runs the main thread for about ms milliseconds, starting each activity the app starts. */
  private void settle(long ms) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null && next.getComponent() != null) {
        launch(next);
        continue;
      }
      Thread.sleep(50);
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
        String[] parts = rest.split(",");
        String name = parts[0].startsWith(".") ? app.getPackageName() + parts[0] : parts[0];
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), name));
        for (int i = 1; i < parts.length; i++) {
          int eq = parts[i].indexOf('=');
          putExtra(intent, parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        launch(intent);
        break;
      }
      case "type": {
        int eq = rest.indexOf('=');
        View view = findView(rest.substring(0, eq));
        ((TextView) view).setText(rest.substring(eq + 1));
        break;
      }
      case "click": {
        View view = findView(rest);
        // As a tap does, a view that takes no clicks hands the click to the nearest ancestor that does.
        while (!view.isClickable() && view.getParent() instanceof View) {
          view = (View) view.getParent();
        }
        if (!view.performClick()) {
          System.out.println("START note: " + rest + " has no click listener");
        }
        break;
      }
      case "wait":
        settle(Long.parseLong(rest));
        break;
      case "back":
        current().onBackPressed();
        break;
      default:
        throw new IllegalArgumentException("unknown step: " + step);
    }
  }

  /** A value "int:5", "long:5" or "bool:true" goes in typed; any other value as a string. */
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

  /** Roots on screen, topmost first: a showing dialog, then the current activity's window. */
  private List<View> roots() {
    List<View> roots = new ArrayList<>();
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
      roots.add(dialog.getWindow().getDecorView());
    }
    roots.add(current().getWindow().getDecorView());
    return roots;
  }

  /** ID, or ID=TEXT: the view with that id that shows TEXT (where an id stands several times). */
  private View findView(String idName) {
    int eq = idName.indexOf('=');
    String text = eq < 0 ? null : idName.substring(eq + 1);
    idName = eq < 0 ? idName : idName.substring(0, eq);
    Application app = RuntimeEnvironment.getApplication();
    int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
    if (id == 0) {
      id = app.getResources().getIdentifier(idName, "id", "android");
    }
    if (id == 0) {
      throw new IllegalArgumentException("no id named " + idName);
    }
    for (View root : roots()) {
      View found = findShown(root, id, text);
      if (found != null) {
        return found;
      }
    }
    throw new IllegalStateException("no visible view with id " + idName + " on " + current());
  }

  private static View findShown(View view, int id, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (view.getId() == id
        && (text == null || view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = group.getChildCount() - 1; i >= 0; i--) {
        View found = findShown(group.getChildAt(i), id, text);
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
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
    }
    out.append('\n');
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        describe(group.getChildAt(i), depth + 1, out);
      }
    }
  }

  /** Only native graphics draw real pixels; under the legacy shadows there is nothing to save. */
  private void savePng(Activity activity) throws Exception {
    if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
      System.out.println("START png: skipped (run with -Drobolectric.graphicsMode=NATIVE)");
      return;
    }
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File file = new File(System.getProperty("start.png", "target/start-screen.png"));
    try (FileOutputStream stream = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("START png: " + file.getAbsolutePath());
  }
}
