package mobi.welrano.accelerator.v;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.event.TabSelectEvent;
import app.storage.KeyValueStore;
import app.util.GameManager;
import app.util.UserManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drakeet.multitype.MultiTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qy.net.requester.components.QyNetLocalApi;
import com.qy.net.standin.StandInApiServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import mobi.welrano.accelerator.App;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.GameDetailBean;
import mobi.welrano.accelerator.model.GameLibBean;
import mobi.welrano.accelerator.model.GameListBean;
import mobi.welrano.accelerator.model.LoginUserBean;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.tool.shareFile.ImportProgressDialog;
import mobi.welrano.accelerator.tool.shareFile.ShareFileTools;
import mobi.welrano.accelerator.tool.shareFile.installPage.ShareFileInstallActivity;
import mobi.welrano.accelerator.v.fragment.GameDetailContentFragment;
import mobi.welrano.accelerator.v.fragment.MainHomeFragment;
import mobi.welrano.accelerator.widget.BottomNavigation;
import mobi.welrano.accelerator.widget.GameActionBtn;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game screens against the stand-in API server: the home feed, a shared package, announcements,
 * search, a game's detail and the accelerate list.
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
  public void homeFeedShowsTheLibrarysGames() {
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    EventBus.getDefault().post(new TabSelectEvent(BottomNavigation.TabFlag.Home, null));
    settle(() -> !feedGames(main).isEmpty(), 8000);

    // The stand-in's recommend list and its hot ranking's row: its games by popularity, each.
    List<String> byPopularity = List.of("王者峡谷", "荒野求生", "星际突击", "幻境之旅", "极速赛车", "方块消消乐", "疾风赛道", "测试游戏");
    List<String> expected = new ArrayList<>(byPopularity);
    expected.addAll(byPopularity);
    assertEquals(expected, feedGames(main));
  }

  @Test
  public void theHotRankingRowOpensTheRankingTabOnTheOneMainScreen() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    EventBus.getDefault().post(new TabSelectEvent(BottomNavigation.TabFlag.Home, null));
    settle(() -> !feedGames(main.get()).isEmpty(), 8000);
    RecyclerView feed = main.get().findViewById(R.id.listView);
    feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
    settle(() -> main.get().findViewById(R.id.more_layout) != null, 2000);
    main.get().findViewById(R.id.more_layout).performClick();
    settle(() -> false, 300);

    // The jump starts MainActivity; as the system does, its launch mode decides whether the
    // running main screen takes the intent (singleTask) or a second one opens over it.
    Intent jump = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
    MainActivity top = app.getPackageManager().getActivityInfo(jump.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
        ? main.newIntent(jump).get() : Robolectric.buildActivity(MainActivity.class, jump).setup().get();
    settle(() -> false, 1500);

    MainHomeFragment home = null;
    for (Fragment fragment : top.getSupportFragmentManager().getFragments()) {
      home = fragment instanceof MainHomeFragment ? (MainHomeFragment) fragment : home;
    }
    assertEquals("the main screen on top shows the ranking tab", 1, home.getBinding().pager.getCurrentItem());
  }

  @Test
  public void aSharedApkOpensTheInstallScreen() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    byte[] apk = "PK shared package".getBytes(StandardCharsets.UTF_8);
    Uri uri = Uri.parse("content://com.example.files/shared/game.apk");
    shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(apk));
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
    Robolectric.buildActivity(SplashActivity.class, view).setup();
    Robolectric.buildActivity(MainActivity.class).setup();
    Intent[] install = new Intent[1];
    settle(() -> {
      for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
        if (next.getComponent() != null
            && next.getComponent().getClassName().equals(ShareFileInstallActivity.class.getName())) {
          install[0] = next;
        }
      }
      return install[0] != null;
    }, 8000);

    assertNotNull("the install screen was not opened", install[0]);
    File copy = new File(install[0].getStringExtra("path"));
    assertArrayEquals(apk, Files.readAllBytes(copy.toPath()));
  }

  @Test
  public void aSharedFileThatFailsToReadLeavesNoImportDialog() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    CountDownLatch mainShown = new CountDownLatch(1);
    Uri uri = Uri.parse("content://com.example.files/shared/broken.apk");
    shadowOf(app.getContentResolver()).registerInputStream(uri, new InputStream() {
      @Override
      public int read() throws IOException {
        try {
          mainShown.await(8, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
        throw new IOException("the sharing app closed the file");
      }
    });
    Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW).setData(uri)).setup();
    settle(ShareFileTools.INSTANCE::getProgressVisible, 5000);
    Robolectric.buildActivity(MainActivity.class).setup();
    settle(() -> importDialogShows(), 3000);
    assertTrue("the import dialog shows while the file is copied", importDialogShows());

    mainShown.countDown();
    settle(() -> !importDialogShows(), 5000);

    assertFalse("the import dialog stays over the screen", importDialogShows());
  }

  private static boolean importDialogShows() {
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing() && dialog.getWindow() != null && holdsImportDialog(dialog.getWindow().getDecorView())) {
        return true;
      }
    }
    return false;
  }

  private static boolean holdsImportDialog(View view) {
    if (view instanceof ImportProgressDialog) {
      return view.isAttachedToWindow();
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (holdsImportDialog(((ViewGroup) view).getChildAt(i))) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void bulletinListShowsTheBulletins() {
    Activity activity = Robolectric.buildActivity(BulletinListActivity.class).setup().get();
    RecyclerView list = activity.findViewById(R.id.bulletin_list);
    settle(() -> list.getAdapter().getItemCount() > 0, 5000);

    // The rows laid out on the screen, not only the adapter's data.
    List<String> titles = new ArrayList<>();
    List<String> dates = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_text)).getText().toString());
      dates.add(((TextView) list.getChildAt(i).findViewById(R.id.date_text)).getText().toString());
    }
    assertEquals(List.of("服务公告", "新游上线"), titles);
    assertEquals(List.of("2025-06-01 10:00:00", "2025-06-15 09:30:00"), dates);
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
  public void aSearchResultRowOpensItsDetail() {
    Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    RecyclerView list = activity.findViewById(R.id.game_list);
    // Before a search: the hot games.
    settle(() -> list.getChildCount() == 3, 5000);
    assertEquals(List.of("王者峡谷", "荒野求生", "星际突击"), names(list));

    ((TextView) activity.findViewById(R.id.search_input)).setText("荒野");
    activity.findViewById(R.id.search_button).performClick();
    settle(() -> names(list).equals(List.of("荒野求生")) && list.getChildCount() == 1, 5000);
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    list.getChildAt(0).performClick();

    Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(1005, detail.getIntExtra("page_data", -1));
  }

  @Test
  public void emptySearchAsksNothingOfTheServer() {
    Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    ((TextView) activity.findViewById(R.id.search_input)).setText("   ");
    activity.findViewById(R.id.search_button).performClick();
    settle(() -> false, 1000);

    assertFalse(server.getRequestLog().stream().anyMatch(r -> r.contains("search/by_keyword")));
  }

  /** A key searched again leads the history the next time the search screen opens. */
  @Test
  public void aKeySearchedAgainLeadsTheHistoryNextTime() {
    Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    for (String key : List.of("ur", "荒野", "ur")) {
      ((TextView) activity.findViewById(R.id.search_input)).setText(key);
      activity.findViewById(R.id.search_button).performClick();
      settle(() -> false, 600);
    }

    Activity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
    RecyclerView history = again.findViewById(R.id.history_list);
    settle(() -> history.getAdapter().getItemCount() > 0, 2000);
    assertEquals(List.of("ur", "荒野"), ((BaseQuickAdapter<?, ?>) history.getAdapter()).getData());
  }

  /** After a search that finds nothing, a logged-in user opens the request popup and submits the game asked for. */
  @Test
  public void anEmptySearchLetsTheUserAskForTheGame() throws Exception {
    logIn();
    Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    ((TextView) activity.findViewById(R.id.search_input)).setText("无此游戏");
    activity.findViewById(R.id.search_button).performClick();
    View ask = activity.findViewById(R.id.shape_layout);
    settle(() -> ask.isShown() && ask.getHeight() > 0, 5000);
    assertTrue("the request entry is not shown with a size", ask.isShown() && ask.getHeight() > 0);

    settle(() -> false, 500);
    ask.performClick();
    settle(() -> ShadowDialog.getLatestDialog() != null, 3000);
    Dialog popup = ShadowDialog.getLatestDialog();
    TextView submit = popup.findViewById(R.id.submit_button);
    assertTrue(submit.isShown() && submit.getText().length() > 0);
    settle(() -> false, 500);
    submit.performClick();
    settle(() -> ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog().findViewById(R.id.btnCopy) != null, 5000);

    assertEquals(List.of("无此游戏"), server.getGameApplies());
    assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnCopy).isShown());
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
    settle(() -> activity.findViewById(R.id.textName) != null, 5000);
    assertEquals("星辰互娱", ((TextView) activity.findViewById(R.id.textName)).getText().toString());
    GameActionBtn button = activity.findViewById(R.id.game_action_button);
    assertEquals(activity.getString(R.string.download),
        ((TextView) button.findViewById(R.id.action_text)).getText().toString());
  }

  @Test
  public void gameDetailShowsTheOfficialCreatorBesideTheDeveloper() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
        .putExtra("page_data", 1001);
    FragmentActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    settle(() -> activity.findViewById(R.id.textName) != null
        && ((TextView) activity.findViewById(R.id.textName)).getText().length() > 0, 5000);
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      if (f instanceof GameDetailContentFragment) {
        ((GameDetailContentFragment) f).setGameDetail(new Gson().fromJson(
            "{\"game_id\":1001,\"official_creator\":\"星辰工作室\",\"developer\":\"星辰互娱\"}", GameDetailBean.Data.class));
      }
    }

    assertEquals("星辰工作室", ((TextView) activity.findViewById(R.id.textCreator)).getText().toString());
    assertEquals("星辰互娱", ((TextView) activity.findViewById(R.id.textName)).getText().toString());
  }

  @Test
  public void gameDetailsCollapsedBarShowsTheGamesIcon() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
        .putExtra("page_data", 1001);
    Activity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    TextView title = activity.findViewById(R.id.marquee_title);
    settle(() -> title.getText().length() > 0, 5000);

    assertNotNull("the bar's icon shows a picture", ((ImageView) activity.findViewById(R.id.icon_image)).getDrawable());
  }

  @Test
  public void aComingSoonGamesReserveButtonReservesIt() throws Exception {
    logIn();
    KeyValueStore.INSTANCE.put("KeyAutoAddGameClick", true);
    // The game as the library lists it.
    String list = new String(new URL(server.getBaseUrl() + "/api/common_bll/v1/game/app_game_list?selected_game_ids=1006")
        .openStream().readAllBytes(), StandardCharsets.UTF_8);
    GameListBean.Game game = new Gson().fromJson(new Gson().fromJson(list, JsonObject.class).getAsJsonObject("data")
        .getAsJsonArray("games").get(0), GameListBean.Game.class);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GameActionBtn button = new GameActionBtn(activity);
    activity.setContentView(button);
    button.bindGameData(GameActionBtn.BindSource.GameLibrary, game);
    TextView text = button.findViewById(R.id.title_text_4);
    assertEquals(activity.getString(R.string.reserve), text.getText().toString());

    // The toast is laid on the activity's window, for its time only.
    List<View> laid = new ArrayList<>();
    ((ViewGroup) activity.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
      @Override
      public void onChildViewAdded(View parent, View child) {
        laid.add(child);
      }

      @Override
      public void onChildViewRemoved(View parent, View child) {
      }
    });

    button.findViewById(R.id.action_layout).performClick();
    settle(() -> game.getGameDownloadState() == 11 && !laid.isEmpty(), 5000);

    button.bindGameData(GameActionBtn.BindSource.GameLibrary, game);
    assertEquals(activity.getString(R.string.reserved), text.getText().toString());
    assertEquals(activity.getString(R.string.reserved_completed), ((TextView) laid.get(0).findViewById(R.id.text1)).getText().toString());

    // A list loaded afterwards (play list 12 holds the game) shows it reserved too.
    Intent playList = new Intent(activity, GameListActivity.class).putExtra("playListId", 12);
    RecyclerView rows = Robolectric.buildActivity(GameListActivity.class, playList).setup().get().findViewById(R.id.recycler_view);
    settle(() -> names(rows).contains("极速赛车") && rows.getChildCount() > 1, 5000);
    View row = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getViewByPosition(names(rows).indexOf("极速赛车"), R.id.title_text_4);
    assertEquals(activity.getString(R.string.reserved), ((TextView) row).getText().toString());
  }

  /** A game installed while the app runs joins the accelerate list, as one installed before the start does. */
  @Test
  public void aGameInstalledWhileTheAppRunsJoinsTheAccelerateList() {
    Application app = RuntimeEnvironment.getApplication();
    // Each test is a fresh process: the package receiver (which the app registers on coming to the
    // foreground) is this test's app's.
    GameManager.unregisterReceiver2(app);
    GameManager.registerReceiver(app);
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    settle(() -> server.getRequestLog().stream().anyMatch(r -> r.contains("app_game_package"))
        && GameManager.getInstance().isDataReady() && accGames(main).contains("王者峡谷"), 8000);
    assertTrue(GameManager.getInstance().isDataReady());
    assertFalse(accGames(main).contains("星际突击"));

    PackageInfo info = new PackageInfo();
    info.packageName = "com.example.starassault";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    shadowOf(app.getPackageManager()).installPackage(info);
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", info.packageName, null)));
    settle(() -> accGames(main).contains("星际突击"), 5000);

    assertTrue(accGames(main).contains("星际突击"));
    // It stands where the list puts it at the start: before the recommendation placed at the bottom.
    assertTrue(accGames(main).indexOf("星际突击") < accGames(main).indexOf("王者峡谷"));
    // Its row offers the game's tools, as the rows the list starts with do.
    settle(() -> "准星辅助线".equals(firstTool(main, "星际突击")), 5000);
    assertEquals("准星辅助线", firstTool(main, "星际突击"));
  }

  /** The accelerate tab keeps room for its list's rows beside the space, here showing two games (both installed on the phone). */
  @Test
  public void theAccelerateListShowsBesideTheSpacesGames() {
    for (String packageName : List.of("com.example.starassault", "com.example.canyonkings")) {
      PackageInfo info = new PackageInfo();
      info.packageName = packageName;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = packageName;
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    RecyclerView[] space = new RecyclerView[1];
    settle(() -> (space[0] = main.findViewById(R.id.list_view)) != null && space[0].getAdapter().getItemCount() >= 2
        && accGames(main).contains("王者峡谷"), 8000);
    settle(() -> false, 300);

    assertTrue(space[0].getAdapter().getItemCount() >= 2);
    RecyclerView list = main.findViewById(R.id.app_ws_list);
    assertNotNull("the accelerate list lays out its first game's row", list.getLayoutManager().findViewByPosition(1));
  }

  /** The old store list shows the server the user chose for each of its multi-server games, not only the first. */
  @Test
  public void theStoreListShowsTheChosenServerOfEachMultiServerGame() throws Exception {
    HashMap<Integer, ArrayList<GamesManager.GameInfo2>> servers = new HashMap<>();
    HashMap<Integer, GamesManager.GameInfo2> chosen = new HashMap<>();
    GamesManager.GameInfo2[] shown = new GamesManager.GameInfo2[2];
    for (int type = 1; type <= 2; type++) {
      GamesManager.GameInfo2 first = new GamesManager.GameInfo2();
      GamesManager.GameInfo2 other = new GamesManager.GameInfo2();
      first.id = type * 10;
      other.id = type * 10 + 1;
      first.game_type_id = other.game_type_id = type;
      servers.put(type, new ArrayList<>(List.of(first, other)));
      chosen.put(type, other);
      shown[type - 1] = first;
    }
    Field map = GamesManager.class.getDeclaredField("multi_server_game_map");
    map.setAccessible(true);
    map.set(GamesManager.getInstance(), servers);

    GamesManager.getInstance().reChangeMultiServerGameByUser(shown, chosen);
    assertEquals(11, shown[0].id);
    assertEquals(21, shown[1].id);
  }

  /** Signs in at the stand-in with its SMS code and keeps the user as the app does. */
  private void logIn() throws Exception {
    String member = server.getBaseUrl() + "/api/common_bll/v1/member/";
    AccelerateJobsTest.post(member + "sms_captcha", "mobile=13800000001");
    String login = AccelerateJobsTest.post(member + "action/captcha_login",
        "mobile=13800000001&sms_code=" + server.lastSmsCode("13800000001"));
    UserManager.INSTANCE.saveLoginUser(new Gson().fromJson(
        new Gson().fromJson(login, JsonObject.class).getAsJsonObject("data"), LoginUserBean.class));
  }

  private static List<String> accGames(Activity main) {
    return names(main.findViewById(R.id.app_ws_list));
  }

  /** The first tool that the accelerate list's row of this game offers, the list scrolled to it (null until it is laid out). */
  private static String firstTool(Activity main, String game) {
    RecyclerView list = main.findViewById(R.id.app_ws_list);
    BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
    int position = adapter.getHeaderLayoutCount() + accGames(main).indexOf(game);
    list.scrollToPosition(position);
    TextView tool = (TextView) adapter.getViewByPosition(position, R.id.first_item_text);
    return tool == null ? null : tool.getText().toString();
  }

  private static List<String> feedGames(Activity main) {
    List<String> names = new ArrayList<>();
    RecyclerView list = main.findViewById(R.id.listView);
    if (list == null) {
      return names;
    }
    for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
      if (item instanceof GameLibBean.GameLibraryBean && ((GameLibBean.GameLibraryBean) item).getGames() != null) {
        for (GameListBean.Game game : ((GameLibBean.GameLibraryBean) item).getGames()) {
          names.add(game.getCn_name());
        }
      }
    }
    return names;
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
