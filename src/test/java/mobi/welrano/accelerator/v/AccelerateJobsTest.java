package mobi.welrano.accelerator.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.storage.KeyValueStore;
import app.util.AccelManager;
import app.util.GameManager;
import app.util.PageRouter;
import app.util.UserManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qy.library.common.QyVpnAuthActivity;
import com.qy.net.standin.StandInApiServer;
import com.renvatec.qyproxy.core.QyProxyService;
import com.renvatec.qyvpn.QyAccelerator;
import com.renvatec.qyvpn.bean.QyAcctNodeBean;
import com.renvatec.qyvpn.utils.QyAccSpeedTest;
import com.robinhood.ticker.TickerView;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import mobi.welrano.accelerator.App;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.AccelerateAssistantBean;
import mobi.welrano.accelerator.model.GameListBean;
import mobi.welrano.accelerator.model.LoginUserBean;
import mobi.welrano.accelerator.tool.dialogmanager.DialogManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import start.StandInServer;

/**
 * The acceleration jobs. Accelerating a game runs from the router through the acceleration
 * page, the SDK's strategy, the VPN consent and the VPN service to the connected state on the
 * stand-in core; the page then shows the elapsed time and the delay measured to the node, and
 * stopping returns it to idle; without a login the router sends the user to log in; an installed
 * game's detail page leads there too. The reward ad and the node speed test below.
 */
@RunWith(RobolectricTestRunner.class)
public class AccelerateJobsTest {

  private AutoCloseable server;
  /** The VPN service of the acceleration that {@link #accelerate} runs. */
  private ServiceController<QyProxyService> service;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void startServer() throws Exception {
    server = StandInServer.start();
    // Each test is a fresh process: the SDK singleton and the dialog queue outlive Robolectric's application, so they are
    // set up again for this one.
    QyAccelerator.Companion.getInstance().setApplication(null);
    AccelerateActivity.Companion.setLastEnterTimestamp(0L);
    DialogManager.Companion.getInstance().clearDialogs();
  }

  @After
  public void stopServer() throws Exception {
    server.close();
  }

  @Test
  public void acceleratingAGameConnectsShowsTheTimeAndStopReturnsToIdle() throws Exception {
    AccelerateActivity activity = accelerate(1002);
    idle(1500);

    TextView boost = activity.findViewById(R.id.boost_button);
    assertTrue(boost.getText().toString(), boost.getText().toString().matches("停止\\n00:00:0[1-9]"));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.summary_layout).getVisibility());
    assertEquals(1002, (int) QyAccelerator.Companion.getInstance().getCurAccOkGameId());

    stop(activity);
    assertFalse(QyAccelerator.Companion.getInstance().isCurAccStartIng());
  }

  /** The app's log of an acceleration holds the VPN start it handed on, but not the relay account's password. */
  @Test
  public void theAccelerationLogLeavesOutTheRelayPassword() throws Exception {
    AccelerateActivity activity = accelerate(1002);
    String password = QyAccelerator.Companion.getInstance().getQyStrategyInfo().getConstantBean().getQyUserInfoBean().getMember_pwd();
    assertFalse(password == null || password.isEmpty());
    StringBuilder log = new StringBuilder();
    waitUntil(() -> {
      log.setLength(0);
      for (java.io.File file : com.qy.log.recorder.AppStorage.getInstance().getLogFiles()) {
        try {
          log.append(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
          throw new AssertionError(e);
        }
      }
      return log.indexOf("qyAccTransferBean:") >= 0;
    });
    assertFalse(log.indexOf(password) >= 0);
    stop(activity);
  }

  /** Once accelerated, the page's delay row shows the delay and loss measured to the stand-in's loopback node, not the 999 fallback. */
  @Test
  public void theAcceleratedPageShowsTheMeasuredDelay() throws Exception {
    AccelerateActivity activity = accelerate(1002);
    TickerView delay = activity.findViewById(R.id.info_item_one).findViewById(R.id.ticker_view);
    TickerView loss = activity.findViewById(R.id.info_item_two).findViewById(R.id.ticker_view);
    waitUntil(() -> !"--".equals(delay.getText()));
    assertTrue(delay.getText(), Integer.parseInt(delay.getText()) < 999);
    assertEquals("0", loss.getText());
    stop(activity);
  }

  @Test
  public void aUserWhoIsNotLoggedInIsSentToLogIn() throws Exception {
    startApp();
    Robolectric.buildActivity(Activity.class).setup();
    GameListBean.Game game = loadGame(1002);
    PageRouter.INSTANCE.jumpToAccelerate(game, null, null, false, false);
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(LoginByVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
    assertFalse(QyAccelerator.Companion.getInstance().isCurAccStartIng());
  }

  /** A reward video is asked for; the ad networks have none, so the popup says so. */
  @Test
  public void aRewardVideoWithNoAdShowsTheNoAdMessage() throws Exception {
    startApp();
    Activity page = Robolectric.buildActivity(CodeTestActivity.class).setup().get();
    idle(300);
    findButton(page.getWindow().getDecorView(), "显示激励视频").performClick();
    idle(300);
    Dialog popup = ShadowDialog.getLatestDialog();
    popup.getWindow().getDecorView().findViewById(R.id.btn_have_watched).performClick();
    idle(300);
    assertEquals(app.getString(R.string.failed_get_ad), latestToastText());
  }

  /** Accelerating from a game's detail page: a library row of an installed game opens its page, which accelerates it. */
  @Test
  public void anInstalledGamesDetailPageAcceleratesIt() throws Exception {
    install("com.example.canyonkings");
    logIn("13800000001");
    // The accelerate list, built as the main screen opens, finds the installed game.
    Robolectric.buildActivity(MainActivity.class).setup();
    waitUntil(() -> GameManager.getInstance().getGameById(1002) != null && GameManager.getInstance().getGameById(1002).getCanStart());

    // The row as the library lists it, without this phone's state.
    PageRouter.INSTANCE.jumpToGameDetail(new Gson().fromJson("{\"game_id\":1002,\"cn_name\":\"王者峡谷\","
        + "\"app_name\":\"com.example.canyonkings\",\"game_status\":2,\"game_download_status\":1}", GameListBean.Game.class));
    Activity page = Robolectric.buildActivity(GameDetailActivity.class, waitForStartedActivity(GameDetailActivity.class)).setup().get();
    TextView action = page.findViewById(R.id.action_text);
    assertEquals(app.getString(R.string.accelerate), action.getText().toString());
    // The 'added to the accelerate list' tip was seen before.
    KeyValueStore.INSTANCE.put("KeyAutoAddGameClick", true);
    clickableOf(action).performClick();
    assertEquals(1002, waitForStartedActivity(AccelerateActivity.class).getIntExtra("page_data", -1));
  }

  /** The acceleration page's assistant grid is the list its acct detail carries (here a trial game's, whose start then waits for the reward step). */
  @Test
  public void theAssistantGridShowsTheAcctDetailsList() throws Exception {
    AccelerateActivity activity = openAcceleration(1007);
    RecyclerView grid = activity.findViewById(R.id.process_list);
    waitUntil(() -> grid.getAdapter().getItemCount() > 0);

    List<String> titles = new ArrayList<>();
    for (Object item : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
      titles.add(((AccelerateAssistantBean) item).getItem_title());
    }
    assertEquals(List.of("延迟检测", "游戏账号注册", "加速后台教程"), titles);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.result_container).getVisibility());
  }

  /** Accelerating a trial game first shows its reward-ad progress; the ad network has no ad, so the popup says so and nothing starts. */
  @Test
  public void aTrialGameShowsTheRewardPopupAndItsNoAdMessage() throws Exception {
    openAcceleration(1007);
    Dialog[] popup = new Dialog[1];
    waitUntil(() -> {
      popup[0] = ShadowDialog.getLatestDialog();
      return popup[0] != null && popup[0].isShowing() && popup[0].findViewById(R.id.receive_button) != null;
    });

    popup[0].findViewById(R.id.receive_button).performClick();
    idle(300);
    assertEquals(app.getString(R.string.ad_not_ready), latestToastText());
    assertFalse(QyAccelerator.Companion.getInstance().isCurAccStartIng());
  }

  /** The node speed test measures the delay to the stand-in's loopback node and picks it; a node that never answers counts as lost. */
  @Test
  public void theNodeSpeedTestReportsTheDelayToALoopbackNode() throws Exception {
    String token = signIn("13800000002").get("login_credential").getAsString();
    HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.running().getBaseUrl()
        + "/api/accelerate_bff/v2/acct_object/node?accelerate_object_no=102").openConnection();
    connection.setRequestProperty("Login-Credential", token);
    String body;
    try (InputStream in = connection.getInputStream()) {
      body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    QyAcctNodeBean nodes = new Gson().fromJson(
        new Gson().fromJson(body, JsonObject.class).get("data"), QyAcctNodeBean.class);
    QyAcctNodeBean.Node node = nodes.getNode_list().get(0);
    assertEquals("127.0.0.1", node.getPublic_ip());

    Object[] result = speedTest(node);
    assertEquals(Boolean.TRUE, result[0]);
    assertEquals("127.0.0.1", result[1]);
    float delay = (Float) result[2];
    assertTrue("delay " + delay, delay >= 0f && delay < 1000f);

    // A node whose port nobody answers: every probe is lost, no node is picked.
    QyAcctNodeBean.Node silent = new QyAcctNodeBean.Node();
    silent.setPublic_ip("127.0.0.1");
    silent.setUdping_port(closedUdpPort());
    silent.setNode_name("silent");
    assertEquals(Boolean.FALSE, speedTest(silent)[0]);
  }

  /** Without Google services the page lists 安装谷歌套件; its 下载 fetches the suite and the popup's 下载 hands the served package to the installer. */
  @Test
  public void theGoogleSuiteDownloadReachesTheInstaller() throws Exception {
    // A phone with room in its shared storage, which the user lets the app use.
    org.robolectric.shadows.ShadowStatFs.registerStats(app.getExternalCacheDir(), 1 << 20, 1 << 19, 1 << 19);
    shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    AccelerateActivity activity = accelerate(1003);
    View[] row = new View[1];
    waitUntil(() -> (row[0] = findButton(activity.findViewById(R.id.app_list), "下载")) != null);

    clickableOf(row[0]).performClick();
    waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_start_download) != null);
    ShadowDialog.getLatestDialog().findViewById(R.id.text_start_download).performClick();

    Intent[] install = new Intent[1];
    waitUntil(() -> {
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
        install[0] = next;
      }
      return install[0] != null;
    });
    assertEquals("application/vnd.android.package-archive", install[0].getType());
    byte[] served;
    try (InputStream in = StandInApiServer.class.getResourceAsStream("/com/qy/net/standin/games/com.google.android.gms.apk")) {
      served = in.readAllBytes();
    }
    try (InputStream in = app.getContentResolver().openInputStream(install[0].getData())) {
      assertTrue(java.util.Arrays.equals(served, in.readAllBytes()));
    }
  }

  // ---- helpers

  /** The phone has this app installed. */
  private void install(String packageName) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  /** A logged-in user accelerates a game in its first zone: the page, the VPN consent granted, the VPN service run, up to the connected state. */
  private AccelerateActivity accelerate(int gameId) throws Exception {
    logIn("13800000001");
    GameListBean.Game game = loadGame(gameId);
    game.handleGameSelectedZoneInfo(game.getZone_info().get(0));
    // The service the SDK binds to, answering as the system would once it runs.
    Intent bind = new Intent(app, QyProxyService.class).setAction("com.renvatec.libsdk.qyproxy.START_SERVICE");
    service = Robolectric.buildService(QyProxyService.class);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        bind, new ComponentName(app, QyProxyService.class), service.get().onBind(bind));

    PageRouter.INSTANCE.jumpToAccelerate(game, null, null, false, false);
    Intent page = shadowOf(app).getNextStartedActivity();
    assertEquals(AccelerateActivity.class.getName(), page.getComponent().getClassName());
    AccelerateActivity activity = Robolectric.buildActivity(AccelerateActivity.class, page).setup().get();

    // The SDK asks for the VPN consent; the user grants it.
    Intent auth = waitForStartedActivity(QyVpnAuthActivity.class);
    QyVpnAuthActivity consentPage = Robolectric.buildActivity(QyVpnAuthActivity.class, auth).setup().get();
    ShadowActivity.IntentForResult consent = shadowOf(consentPage).getNextStartedActivityForResult();
    assertNotNull("the system consent dialog is asked for", consent);
    shadowOf(consentPage).receiveResult(consent.intent, Activity.RESULT_OK, null);

    Intent start = waitForStartedService();
    service.create().withIntent(start).startCommand(0, 1);
    waitUntil(() -> QyAccelerator.Companion.getInstance().isCurAccSuccess(null));
    return activity;
  }

  /** Stops the acceleration, confirmed in the dialog, until the VPN service, whose exit comes later, has stopped itself. */
  private void stop(AccelerateActivity activity) throws Exception {
    activity.findViewById(R.id.boost_button).performClick();
    idle(300);
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.getWindow().getDecorView().findViewById(R.id.btn_dialog_confirm).performClick();
    // The core goes idle, the acceleration ends as stopped by the user (no failure) and the page closes.
    waitUntil(() -> !QyAccelerator.Companion.getInstance().isCurAccSuccess(null) && activity.isFinishing());
    waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
  }

  /** A logged-in user opens the acceleration page of a game in its first zone. */
  private AccelerateActivity openAcceleration(int gameId) throws Exception {
    logIn("13800000001");
    GameListBean.Game game = loadGame(gameId);
    game.handleGameSelectedZoneInfo(game.getZone_info().get(0));
    PageRouter.INSTANCE.jumpToAccelerate(game, null, null, false, false);
    return Robolectric.buildActivity(AccelerateActivity.class, waitForStartedActivity(AccelerateActivity.class)).setup().get();
  }

  private static View clickableOf(View view) {
    while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
      view = (View) view.getParent();
    }
    return view;
  }

  private Object[] speedTest(QyAcctNodeBean.Node node) throws Exception {
    Object[] result = new Object[3];
    QyAccSpeedTest.getInstanceLazy().testNodeSpeed(java.util.Collections.singletonList(node),
        QyAccSpeedTest.SpeedPingType.UdpNotAddNodeDelay, null, 4, null,
        (ok, name, ip, port, mode, speed, select, list) -> {
          result[0] = ok;
          result[1] = ip;
          result[2] = speed;
          return kotlin.Unit.INSTANCE;
        });
    waitUntil(() -> result[0] != null);
    return result;
  }

  private static int closedUdpPort() throws Exception {
    try (java.net.DatagramSocket socket = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
      return socket.getLocalPort();
    }
  }

  private static View findButton(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findButton(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static String latestToastText() {
    android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
    assertNotNull("a toast is shown", toast);
    if (toast.getView() != null) {
      View text = findAnyText(toast.getView());
      if (text != null) {
        return ((TextView) text).getText().toString();
      }
    }
    return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
  }

  private static View findAnyText(View view) {
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      return view;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findAnyText(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Signs in at the stand-in with the SMS code it sent; answers the login data. */
  private static JsonObject signIn(String mobile) throws Exception {
    StandInApiServer standIn = StandInServer.running();
    String base = standIn.getBaseUrl() + "/api/common_bll/v1/member/";
    post(base + "sms_captcha", "mobile=" + mobile);
    String answer = post(base + "action/captcha_login", "mobile=" + mobile + "&sms_code=" + standIn.lastSmsCode(mobile));
    return new Gson().fromJson(answer, JsonObject.class).getAsJsonObject("data");
  }

  /** Signs in at the stand-in with its SMS code and keeps the user as the app does, then starts the app's services. */
  private void logIn(String mobile) throws Exception {
    JsonObject data = signIn(mobile);
    UserManager.INSTANCE.saveLoginUser(new Gson().fromJson(data, LoginUserBean.class));
    startApp();
    waitUntil(() -> QyAccelerator.Companion.getInstance().getQyUserToken() != null);
  }

  /** The app's start after the agreement: network requester, then the accelerator SDK. */
  private static void startApp() throws Exception {
    App.instance.initialize(null);
    waitUntil(() -> QyAccelerator.Companion.getInstance().getQyApplication() != null);
  }

  private GameListBean.Game loadGame(int gameId) throws Exception {
    GameListBean.Game[] found = new GameListBean.Game[1];
    AccelManager.INSTANCE.getGameById(gameId, game -> {
      found[0] = game;
      return kotlin.Unit.INSTANCE;
    });
    waitUntil(() -> found[0] != null);
    return found[0];
  }

  static String post(String url, String form) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = connection.getOutputStream()) {
      out.write(form.getBytes(StandardCharsets.UTF_8));
    }
    try (InputStream in = connection.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private Intent waitForStartedActivity(Class<?> type) throws Exception {
    Intent[] found = new Intent[1];
    waitUntil(() -> {
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
        found[0] = next;
      }
      return found[0] != null;
    });
    return found[0];
  }

  /** The VPN service's start (the bind is answered by the binding set up front). */
  private Intent waitForStartedService() throws Exception {
    Intent[] found = new Intent[1];
    waitUntil(() -> {
      Intent next = shadowOf(app).getNextStartedService();
      if (next != null && next.getAction() == null) {
        found[0] = next;
      }
      return found[0] != null;
    });
    return found[0];
  }

  private static void idle(long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
  }

  /** Runs the main looper (the app's requests answer on their own threads) until the condition holds. */
  private static void waitUntil(BooleanSupplier condition) throws Exception {
    long end = System.currentTimeMillis() + 20_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
  }
}
