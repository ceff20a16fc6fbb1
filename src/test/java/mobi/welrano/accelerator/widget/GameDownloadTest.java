package mobi.welrano.accelerator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import androidx.core.content.FileProvider;
import app.util.AccelManager;
import app.util.GameManager;
import app.util.UserManager;
import com.google.gson.Gson;
import com.qy.net.requester.components.QyNetLocalApi;
import com.qy.net.standin.StandInApiServer;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import mobi.welrano.accelerator.App;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.DownloadDetail;
import mobi.welrano.accelerator.model.GameListBean;
import mobi.welrano.accelerator.model.LoginUserBean;
import mobi.welrano.accelerator.v.GameDetailActivity;
import mobi.welrano.accelerator.v.GameScreensTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** Downloading a game from the stand-in's package host and handing it to the installer; no package, no download. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

  private StandInApiServer server;

  @Before
  public void setUp() throws Exception {
    // FileProvider keeps each authority's roots for the process: this test's storage dir is new.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
    server = new StandInApiServer(0).start();
    System.setProperty(QyNetLocalApi.SETTING, server.getBaseUrl());
    Application app = RuntimeEnvironment.getApplication();
    ((App) app).initialize(null);
    // A signed-in user on Wi-Fi with free storage, who has granted storage access.
    UserManager.INSTANCE.saveLoginUser(new Gson().fromJson("{\"login_credential\":\"c1\"}", LoginUserBean.class));
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    ShadowEnvironment.addExternalDir("sdcard");
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
    ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
        app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    GameScreensTest.settle(() -> false, 500);
  }

  @After
  public void tearDown() {
    System.clearProperty(QyNetLocalApi.SETTING);
    server.stop();
  }

  @Test
  public void downloadRunsToInstallPendingAndOpensTheInstaller() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GameActionBtn button = new GameActionBtn(activity);
    GameListBean.Game game = new Gson().fromJson("{\"game_id\":1001,\"cn_name\":\"星际突击\","
        + "\"app_name\":\"com.example.starassault\",\"game_status\":2,\"game_download_status\":1}",
        GameListBean.Game.class);
    assertEquals(1, game.getGameDownloadState());

    button.handleDownloadClick(game, () -> kotlin.Unit.INSTANCE);
    GameScreensTest.settle(() -> game.getGameDownloadState() == 7, 20000);

    assertEquals(7, game.getGameDownloadState());
    Intent install = null;
    for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      if (Intent.ACTION_VIEW.equals(started.getAction())) {
        install = started;
      }
    }
    assertNotNull("no installer intent", install);
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals("mobi.welrano.accelerator.fileProvider", install.getData().getAuthority());
  }

  @Test
  public void theDetailButtonFirstShowsTheTipThenDownloads() {
    GameListBean.Game game = new Gson().fromJson("{\"game_id\":1001,\"cn_name\":\"星际突击\","
        + "\"app_name\":\"com.example.starassault\",\"game_status\":2,\"game_download_status\":1}",
        GameListBean.Game.class);
    GameManager.getInstance().updateGame(game);
    ActivityController<GameDetailActivity> detail = Robolectric.buildActivity(GameDetailActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("page_data", 1001)).setup();
    View button = (View) detail.get().findViewById(R.id.action_text).getParent();

    button.performClick();
    GameScreensTest.settle(() -> false, 1000);
    assertFalse(server.getRequestLog().stream().anyMatch(r -> r.contains("app_download_detail/1001")));
    button.performClick();
    GameScreensTest.settle(() -> game.getGameDownloadState() == 7, 20000);

    assertEquals(7, game.getGameDownloadState());
    detail.pause().stop().destroy();
  }

  @Test
  public void onMobileDataTheDownloadWaitsForContinue() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true,
        NetworkInfo.State.CONNECTED));
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GameListBean.Game game = new Gson().fromJson("{\"game_id\":1001,\"cn_name\":\"星际突击\","
        + "\"app_name\":\"com.example.starassault\",\"game_status\":2,\"game_download_status\":1}",
        GameListBean.Game.class);

    new GameActionBtn(activity).handleDownloadClick(game, () -> kotlin.Unit.INSTANCE);
    GameScreensTest.settle(() -> ShadowDialog.getLatestDialog() != null, 5000);
    assertFalse(server.getRequestLog().stream().anyMatch(r -> r.startsWith("GET /download/")));
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    GameScreensTest.settle(() -> game.getGameDownloadState() == 7, 20000);

    assertEquals(7, game.getGameDownloadState());
  }

  @Test
  public void aGameTheServerOffersNoPackageOfIsNotDownloaded() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GameActionBtn button = new GameActionBtn(activity);
    // Listed as downloadable, but the download detail says otherwise.
    GameListBean.Game game = new Gson().fromJson("{\"game_id\":1003,\"cn_name\":\"幻境之旅\","
        + "\"app_name\":\"com.example.dreamjourney\",\"game_status\":2,\"game_download_status\":1}",
        GameListBean.Game.class);

    button.handleDownloadClick(game, () -> kotlin.Unit.INSTANCE);
    GameScreensTest.settle(() -> server.getRequestLog().stream().anyMatch(r -> r.contains("app_download_detail/1003")), 5000);
    GameScreensTest.settle(() -> false, 1000);

    assertEquals(0L, game.getDownloadTaskId());
    assertEquals(1, game.getGameDownloadState());
    assertFalse(server.getRequestLog().stream().anyMatch(r -> r.startsWith("GET /download/")));
  }

  @Test
  public void aPackageThatFailsToInstallCanBeInstalledAgain() throws Exception {
    Robolectric.buildActivity(Activity.class).setup();
    GameListBean.Game game = new Gson().fromJson("{\"game_id\":1001,\"cn_name\":\"星际突击\","
        + "\"app_name\":\"com.example.starassault\",\"game_status\":2,\"game_download_status\":1}",
        GameListBean.Game.class);
    DownloadDetail detail = new Gson().fromJson("{\"app_name\":\"com.example.starassault\",\"game_version\":\"1.0\"}",
        DownloadDetail.class);
    detail.setDecodeDownloadAddress(server.getBaseUrl() + "/download/starassault.xapk");
    game.setDownloadDetail(detail);
    // The downloaded .xapk is no zip archive: unpacking it fails.
    Files.write(new File(AccelManager.INSTANCE.getGameDownloadFilePath(game)).toPath(), "broken".getBytes());
    game.setGameDownloadState(5);

    GameManager.getInstance().installGame(game);
    GameScreensTest.settle(() -> game.getGameDownloadState() != 7, 5000);

    assertEquals(5, game.getGameDownloadState());
  }
}
