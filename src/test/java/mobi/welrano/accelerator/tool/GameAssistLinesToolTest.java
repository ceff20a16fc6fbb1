package mobi.welrano.accelerator.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.lzf.easyfloat.EasyFloat;
import java.time.Duration;
import mobi.welrano.accelerator.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/**
 * The crosshair-lines tool: a line group made in the tool's home float is saved, and when
 * the tool is opened again for the game it comes back from the saved config. The tool works over a
 * game in landscape (in portrait it closes its editors).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameAssistLinesToolTest {

  private static final int GAME_ID = 1001;

  @Test
  public void aLineGroupMadeInTheToolIsSavedAndReloaded() {
    ShadowSettings.setCanDrawOverlays(true);
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    GameAssistLinesHelper tool = GameAssistLinesHelper.Companion.getInstance();

    tool.enableAssistLines(game, GAME_ID, () -> kotlin.Unit.INSTANCE);
    View home = homeFloat();
    // The list's header row adds a group: it asks for a name in a float of its own.
    findText(home, "添加技能辅助线").performClick();
    idle();
    View rename = EasyFloat.Companion.getFloatView("ASSIST_LINES_FLOAT_TAG_INSERT_" + GAME_ID);
    assertNotNull(rename);
    ((EditText) rename.findViewById(R.id.name_input)).setText("Ana");
    rename.findViewById(R.id.confirm_button).performClick();
    idle();
    assertNotNull(findText(homeFloat(), "Ana"));

    // Closed and opened again: the group is read back from the saved config.
    tool.disableAssistLines(GAME_ID);
    idle();
    assertNull(EasyFloat.Companion.getFloatView("ASSIST_LINES_FLOAT_TAG_HOME_" + GAME_ID));
    tool.enableAssistLines(game, GAME_ID, () -> kotlin.Unit.INSTANCE);
    assertNotNull(findText(homeFloat(), "Ana"));
    tool.disableAssistLines(GAME_ID);
  }

  @Test
  public void aDeletedLineGroupLeavesTheList() {
    ShadowSettings.setCanDrawOverlays(true);
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    GameAssistLinesHelper tool = GameAssistLinesHelper.Companion.getInstance();

    tool.enableAssistLines(game, GAME_ID, () -> kotlin.Unit.INSTANCE);
    findText(homeFloat(), "添加技能辅助线").performClick();
    idle();
    View rename = EasyFloat.Companion.getFloatView("ASSIST_LINES_FLOAT_TAG_INSERT_" + GAME_ID);
    ((EditText) rename.findViewById(R.id.name_input)).setText("Ana");
    rename.findViewById(R.id.confirm_button).performClick();
    idle();

    // The row's delete button sits below its click area.
    View row = (View) findText(homeFloat(), "Ana").getParent().getParent();
    row.findViewById(R.id.delete_btn).performClick();
    idle();
    View confirm = EasyFloat.Companion.getFloatView("ASSIST_LINES_FLOAT_TAG_DELETE_" + GAME_ID);
    assertNotNull(confirm);
    confirm.findViewById(R.id.btn_dialog_confirm).performClick();
    assertNull(findText(homeFloat(), "Ana"));
    tool.disableAssistLines(GAME_ID);
  }

  /** The tool's home float, laid out so its list has rows. */
  private static View homeFloat() {
    idle();
    View home = EasyFloat.Companion.getFloatView("ASSIST_LINES_FLOAT_TAG_HOME_" + GAME_ID);
    assertNotNull("the home float is shown", home);
    home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    home.layout(0, 0, 1080, 1920);
    return home;
  }

  private static View findText(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      // The row's click area sits beside its name.
      View click = ((View) view.getParent()).findViewById(R.id.item_click_lyt);
      return click != null ? click : view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findText(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }
}
