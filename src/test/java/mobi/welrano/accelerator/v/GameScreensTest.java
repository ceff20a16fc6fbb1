package mobi.welrano.accelerator.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.util.GameManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.qy.net.requester.components.QyNetLocalApi;
import com.qy.net.standin.StandInApiServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import mobi.welrano.accelerator.App;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.BulletinListBean;
import mobi.welrano.accelerator.model.GameListBean;
import mobi.welrano.accelerator.widget.GameActionBtn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game screens against the stand-in API server: announcements, search and a game's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

  private StandInApiServer server;

  @Before
  public void setUp() {
    server = new StandInApiServer(0).start();
    System.setProperty(QyNetLocalApi.SETTING, server.getBaseUrl());
    ((App) RuntimeEnvironment.getApplication()).initialize(null);
    settle(() -> false, 500);
  }

  @After
  public void tearDown() {
    System.clearProperty(QyNetLocalApi.SETTING);
    server.stop();
  }

  @Test
  public void bulletinListShowsTheBulletins() {
    Activity activity = Robolectric.buildActivity(BulletinListActivity.class).setup().get();
    RecyclerView list = activity.findViewById(R.id.bulletin_list);
    settle(() -> list.getAdapter().getItemCount() > 0, 5000);

    List<String> titles = new ArrayList<>();
    for (Object notice : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
      titles.add(((BulletinListBean.Notice) notice).getNotice_title());
    }
    assertEquals(List.of("服务公告", "新游上线"), titles);
  }

  @Test
  public void searchWithTwoHitsListsBoth() {
    Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    ((TextView) activity.findViewById(R.id.search_input)).setText("ur");
    activity.findViewById(R.id.search_button).performClick();
    RecyclerView list = activity.findViewById(R.id.game_list);
    settle(() -> server.getRequestLog().stream().anyMatch(r -> r.contains("search/by_keyword"))
        && names(list).size() == 2, 5000);

    assertEquals(List.of("幻境之旅", "荒野求生"), names(list));
    assertEquals(activity.getString(R.string.search_result),
        ((TextView) activity.findViewById(R.id.list_title)).getText().toString());
  }

  @Test
  public void emptySearchAsksNothingOfTheServer() {
    Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    ((TextView) activity.findViewById(R.id.search_input)).setText("   ");
    activity.findViewById(R.id.search_button).performClick();
    settle(() -> false, 1000);

    assertFalse(server.getRequestLog().stream().anyMatch(r -> r.contains("search/by_keyword")));
  }

  @Test
  public void gameDetailShowsTheNameAndTheDownloadButton() {
    // The game as the library lists it: not installed, downloadable.
    GameManager.getInstance().updateGame(new Gson().fromJson("{\"game_id\":1001,\"cn_name\":\"星际突击\","
        + "\"app_name\":\"com.example.starassault\",\"game_status\":2,\"game_download_status\":1}",
        GameListBean.Game.class));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
        .putExtra("page_data", 1001);
    Activity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    TextView title = activity.findViewById(R.id.marquee_title);
    settle(() -> title.getText().length() > 0, 5000);

    assertEquals("星际突击", title.getText().toString());
    GameActionBtn button = activity.findViewById(R.id.game_action_button);
    assertEquals(activity.getString(R.string.download),
        ((TextView) button.findViewById(R.id.action_text)).getText().toString());
  }

  private static List<String> names(RecyclerView list) {
    List<String> names = new ArrayList<>();
    for (Object game : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
      names.add(((GameListBean.Game) game).getCn_name());
    }
    return names;
  }

  /** Runs the main looper (the network answers on other threads) until done holds or ms pass. */
  public static void settle(BooleanSupplier done, long ms) {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (done.getAsBoolean()) {
        return;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
}
