package mobi.welrano.accelerator.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.lzf.easyfloat.EasyFloat;
import java.util.List;
import mobi.welrano.accelerator.App;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.tool.gameTimerTool.GameTimeBean;
import mobi.welrano.accelerator.v.GameScreensTest;
import mobi.welrano.accelerator.v.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import start.StandInServer;

/**
 * The game tools from the accelerate list: an installed game's row offers the tools its config names, and
 * each row opens its tool over other apps: the timer's button (whose editor holds the game's preset
 * timer) and the guide-image ball (whose window lists the game's guide groups).
 */
@RunWith(RobolectricTestRunner.class)
public class GameToolFloatsTest {

  private AutoCloseable server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start();
    PackageInfo game = new PackageInfo();
    game.packageName = "com.example.starassault";
    game.applicationInfo = new ApplicationInfo();
    game.applicationInfo.packageName = game.packageName;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    ShadowSettings.setCanDrawOverlays(true);
    ((App) RuntimeEnvironment.getApplication()).initialize(null);
  }

  @After
  public void tearDown() throws Exception {
    // The floats are kept by tag for the process: close the ones opened here.
    for (String tag : List.of("GameTimeToolHome1001", "GameTimeToolHomeEdit1001", "GameTimerTag1001",
        "float_ball_tag1001", "float_home_tag1001")) {
      EasyFloat.Companion.dismiss(tag, true);
    }
    server.close();
  }

  @Test
  public void theGamesRowOpensTheTimerAndTheGuideImages() {
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    GameScreensTest.settle(() -> main.findViewById(R.id.third_item_extra_text) != null
        && "开启".contentEquals(((TextView) main.findViewById(R.id.third_item_extra_text)).getText()), 10000);
    assertEquals("技能计时器", ((TextView) main.findViewById(R.id.second_item_text)).getText().toString());

    main.findViewById(R.id.second_item_extra_text).performClick();
    GameScreensTest.settle(() -> false, 300);
    EasyFloat.Companion.getFloatView("GameTimeToolHome1001").performClick();
    GameScreensTest.settle(() -> false, 300);
    RecyclerView timers = EasyFloat.Companion.getFloatView("GameTimeToolHomeEdit1001").findViewById(R.id.rv);
    List<?> preset = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) timers.getAdapter()).getData();
    assertEquals(List.of(new GameTimeBean("大招", 1, 30)), preset);

    main.findViewById(R.id.third_item_extra_text).performClick();
    GameScreensTest.settle(() -> false, 300);
    EasyFloat.Companion.getFloatView("float_ball_tag1001").performClick();
    GameScreensTest.settle(() -> false, 300);
    View guide = EasyFloat.Companion.getFloatView("float_home_tag1001");
    assertNotNull("the guide window opens", guide);
    // The collected images first, then the game's groups.
    assertEquals(3, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
  }
}
