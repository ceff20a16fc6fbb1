package mobi.welrano.accelerator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrano.www.DQAccelerator.NotePingInfo;

import ch.ielse.view.SwitchView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.AccountAndProvisionActivity;
import mobi.welrano.accelerator.adapter.GameArticlesAdapter;
import mobi.welrano.accelerator.adapter.GameRouteAdapter;
import mobi.welrano.accelerator.adapter.viewHolder.BaseGameListViewHolder;
import mobi.welrano.accelerator.Tunnel.TunnelVpnService;
import mobi.welrano.accelerator.activity.BindMobileActivity;
import mobi.welrano.accelerator.activity.CommonWebViewActivity;
import mobi.welrano.accelerator.activity.DeleteAccountActivity;
import mobi.welrano.accelerator.activity.EmptyActivity;
import mobi.welrano.accelerator.activity.GameRouteActivity;
import mobi.welrano.accelerator.activity.GameDetailWebActivity;
import mobi.welrano.accelerator.activity.LoginActivity;
import mobi.welrano.accelerator.activity.MainWebActivity;
import mobi.welrano.accelerator.activity.MessageActivity;
import mobi.welrano.accelerator.activity.SpeedActivityPlus;
import mobi.welrano.accelerator.activity.WebViewActivity;
import mobi.welrano.accelerator.activity.WelcomeActivity;
import mobi.welrano.accelerator.fragment.GameStoreFragment;
import mobi.welrano.accelerator.fragment.UserFragment;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.download.DHDownloadService;
import mobi.welrano.accelerator.model.download.DownloadDefine;
import mobi.welrano.accelerator.model.download.DownloadInfo;
import mobi.welrano.accelerator.model.download.RequestInfo;
import mobi.welrano.accelerator.view.IndexBarView;

/** Rules the old UI's update check, advert targeting, download rows and phone binding rest on. */
@RunWith(RobolectricTestRunner.class)
public class OldUiRulesTest {

    @Test
    public void versionIsOlderOnlyAtTheFirstDifferingPart() {
        assertTrue(StringHelper.versionCompare("1.2.3", "1.10.0"));
        assertFalse(StringHelper.versionCompare("1.10.0", "1.2.3"));
        assertFalse(StringHelper.versionCompare("2.0.0", "2.0.0"));
        assertFalse(StringHelper.versionCompare("1.2", "1.2.1"));
        assertTrue(StringHelper.versionCompare("v1.2", "1.3"));
        assertFalse(StringHelper.versionCompare("", "1.0"));
    }

    private static void signIn(int vipType, String expnType) {
        LoginResp.UserInfoBean user = new LoginResp.UserInfoBean();
        user.setVip_type(vipType);
        user.setExpn_type(expnType);
        LoginResp login = new LoginResp();
        login.setUser_info(user);
        SharedPreferencesUtils.setLoginInfo(login);
    }

    @Test
    public void advertsFollowTheUsersVipTypeAndEveryoneSeesThemSignedOut() {
        SharedPreferencesUtils.setLoginInfo(null);
        assertTrue(CommonAdUtil.checkAdIsShowByUserType(CommonAdUtil.ADLIMIT_USERTYPE_VIP));

        signIn(CommonAdUtil.LOCAL_USERTYPE_UNVIP, "0");
        assertTrue(CommonAdUtil.checkAdIsShowByUserType(CommonAdUtil.ADLIMIT_USERTYPE_UNVIP));
        assertFalse(CommonAdUtil.checkAdIsShowByUserType(CommonAdUtil.ADLIMIT_USERTYPE_VIP));

        signIn(CommonAdUtil.LOCAL_USERTYPE_MOBILE_PLATINUM_VIP, "0");
        assertTrue(CommonAdUtil.checkAdIsShowByUserType(CommonAdUtil.ADLIMIT_USERTYPE_VIP));
        assertFalse(CommonAdUtil.checkAdIsShowByUserType(CommonAdUtil.ADLIMIT_USERTYPE_UNVIP));

        signIn(CommonAdUtil.LOCAL_USERTYPE_MOBILE_PLATINUM_VIP, "1");
        assertTrue("trial users also get the non-VIP adverts",
                CommonAdUtil.checkAdIsShowByUserType(CommonAdUtil.ADLIMIT_USERTYPE_UNVIP));
    }

    @Test
    public void aSplashAdvertThatUsedItsLastShowingStaysHiddenAfterItsFileIsSavedAndAdvertsAreFetchedAgain() {
        SharedPreferencesUtils.setLoginInfo(null);
        String fetched = "{\"screen\":[{\"ad_id\":\"7\",\"popup_times\":\"1\"}]}";
        CommonAdUtil.exludeAndSaveAd(new Gson().fromJson(fetched, GetAdvertsResp.class));
        assertEquals(1, CommonAdUtil.getAdList(CommonAdUtil.ANROID_SCREENADVERT_AD, true).size());

        CommonAdUtil.setScreenAdvertFilePath("7", "/ads/7.jpg");
        CommonAdUtil.exludeAndSaveAd(new Gson().fromJson(fetched, GetAdvertsResp.class));
        assertTrue(CommonAdUtil.getAdList(CommonAdUtil.ANROID_SCREENADVERT_AD, false).isEmpty());
    }

    @Test
    public void articleTextLeavesOutTheScriptAndStyleOfItsPage() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        GameArticlesAdapter.setHtmlData(text, "<style>p{color:red}</style><p>Patch notes</p><script>track()</script>");
        assertEquals("Patch notes\n", text.getText().toString());
    }

    @Test
    public void downloadBroadcastFindsTheRowOfItsGame() {
        List<GamesManager.GameInfo2> rows = new ArrayList<>();
        for (int id : new int[]{7, 12, 30}) {
            GamesManager.GameInfo2 game = new GamesManager.GameInfo2();
            game.id = id;
            rows.add(game);
        }
        Intent progress = new Intent("mobi.welrano.accelerator.game.download_progress").putExtra("game_id", Integer.valueOf(12));
        assertEquals(1, GameDownloadManager.getRefreshPositionByGameInfo2(progress, rows));
        Intent other = new Intent("mobi.welrano.accelerator.game.download_progress").putExtra("game_id", Integer.valueOf(99));
        assertEquals(GameDownloadManager.UI_POSITION_UNFINDED, GameDownloadManager.getRefreshPositionByGameInfo2(other, rows));
    }

    private static BindMobileActivity openBindScreen(String mode, int serverAllowsSkip, boolean callerHidesSkip) {
        LoginResp.UserInfoBean user = new LoginResp.UserInfoBean();
        user.setPhone_bind_allow_skip(serverAllowsSkip);
        LoginResp login = new LoginResp();
        login.setUser_info(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)
                .putExtra("EXTRA_PHONEOPERATER", mode)
                .putExtra("EXTRA_LOGININFO", login);
        if (callerHidesSkip) intent.putExtra("EXTRA_HIDESKIP", "EXTRA_HIDESKIP");
        return Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
    }

    private static int skipVisibility(BindMobileActivity screen) {
        return screen.findViewById(R.id.skip_tv).getVisibility();
    }

    @Test
    public void bindScreenOffersSkipOnlyOnAFirstBindingTheServerAllowsAndTheCallerDoesNotHide() {
        assertEquals(View.VISIBLE, skipVisibility(openBindScreen("EXTRA_PHONEOPERATER_BIND", 1, false)));
        assertEquals(View.GONE, skipVisibility(openBindScreen("EXTRA_PHONEOPERATER_BIND", 0, false)));
        assertEquals(View.GONE, skipVisibility(openBindScreen("EXTRA_PHONEOPERATER_BIND", 1, true)));
        assertEquals("changing the number never offers skip",
                View.GONE, skipVisibility(openBindScreen("EXTRA_PHONEOPERATER_REBIND", 1, false)));
    }

    @Test
    public void smsCodeBoxesShowEachTypedDigitAndClearThePastOnes() {
        BindMobileActivity screen = openBindScreen("EXTRA_PHONEOPERATER_REBIND", 0, false);
        int[] boxes = {R.id.smsCode1_tv, R.id.smsCode2_tv, R.id.smsCode3_tv, R.id.smsCode4_tv, R.id.smsCode5_tv, R.id.smsCode6_tv};
        EditText entry = screen.findViewById(R.id.smsEnter_et);

        entry.setText("4821");
        String shown = "";
        for (int box : boxes) {
            TextView digit = screen.findViewById(box);
            shown += digit.getText();
            assertEquals(digit.getText().length() == 1, digit.isSelected());
        }
        assertEquals("4821", shown);

        entry.setText("48");
        assertEquals("8", ((TextView) screen.findViewById(R.id.smsCode2_tv)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.smsCode3_tv)).getText().toString());
        assertFalse(screen.findViewById(R.id.smsCode3_tv).isSelected());
    }

    @Test
    public void privacySwitchStartsFromTheStoredConsentAndATapStoresTheNewOne() {
        SharedPreferencesUtils.setIsAgree(true);
        AccountAndProvisionActivity screen = Robolectric.buildActivity(AccountAndProvisionActivity.class).setup().get();
        SwitchView consent = screen.findViewById(R.id.authorize_sv);
        assertTrue(consent.isOpened());

        consent.performClick();
        assertFalse(SharedPreferencesUtils.getIsAgree());
        consent.performClick();
        assertTrue(SharedPreferencesUtils.getIsAgree());

        screen.findViewById(R.id.deleteAccount_tv).performClick();
        assertEquals(DeleteAccountActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue("the account screen leaves the stack for the deletion page", screen.isFinishing());
    }

    private static boolean shows(SpeedActivityPlus home, Class<? extends Fragment> page) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (Fragment added : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(added) && added.isAdded() && !added.isHidden()) return true;
        }
        return false;
    }

    @Test
    public void homeTabsSwitchBetweenTheGameStoreTheUserPageAndTheAccelerateView() {
        SpeedActivityPlus home = Robolectric.buildActivity(SpeedActivityPlus.class).setup().get();

        home.findViewById(R.id.me_tv).performClick();
        assertTrue(shows(home, UserFragment.class));
        assertEquals(View.GONE, home.findViewById(R.id.speed_layout).getVisibility());

        home.findViewById(R.id.game_tv).performClick();
        assertTrue(shows(home, GameStoreFragment.class));
        assertFalse(shows(home, UserFragment.class));

        home.findViewById(R.id.speed_tv).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.speed_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_homeContent).getVisibility());
    }

    private static View routeRow(int payload, int maxPayload, int recommended) {
        NotePingInfo node = new NotePingInfo();
        node.node_name = "node";
        node.node_delay = 38;
        node.node_payload = payload;
        node.node_max_payload = maxPayload;
        node.isRecommend = recommended;
        GameRouteAdapter adapter = new GameRouteAdapter();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        adapter.setList(java.util.Collections.singletonList(node));
        BaseGameListViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        return row.itemView;
    }

    private static String band(View row) {
        int[] signals = {R.id.sv_perfect_route_signal_strong, R.id.sv_perfect_route_signal_centre, R.id.sv_perfect_route_signal_weak};
        String shown = "";
        for (int signal : signals) {
            if (row.findViewById(signal).getVisibility() == View.VISIBLE) shown += row.getResources().getResourceEntryName(signal);
        }
        return shown + " " + ((TextView) row.findViewById(R.id.tv_perfect_route_start)).getText();
    }

    @Test
    public void routeRowShowsTheSignalOfItsNodesLoadBand() {
        assertEquals("sv_perfect_route_signal_strong 通畅", band(routeRow(45, 100, 0)));
        assertEquals("sv_perfect_route_signal_centre 一般", band(routeRow(60, 100, 0)));
        assertEquals("sv_perfect_route_signal_weak 拥堵", band(routeRow(85, 100, 0)));
        assertEquals("a node without a maximum load counts as congested", "sv_perfect_route_signal_weak 拥堵", band(routeRow(5, 0, 0)));

        assertEquals(View.VISIBLE, routeRow(45, 100, 1).findViewById(R.id.tv_recommend).getVisibility());
        assertEquals(View.GONE, routeRow(45, 100, 0).findViewById(R.id.tv_recommend).getVisibility());
    }

    private static GameRouteActivity openRouteScreen(int gameId) {
        return Robolectric.buildActivity(GameRouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameRouteActivity.class).putExtra("SELECTED_GAMEINFO2_ID", gameId)).setup().get();
    }

    @Test
    public void routeScreenAsksForTheUsersAddressOnceTheRequestClientIsReady() throws Exception {
        WebCommunicator.setRequestURL("");
        GameRouteActivity screen = openRouteScreen(7);
        // The old configuration arrives after the screen opened; its server refuses the query.
        ConfigsManager.getInstance().initialize("{\"url_user_request\":\"http://127.0.0.1:9\"}");
        ConfigsManager.getInstance().setWebInterfaceUrl();
        for (int i = 0; i < 100 && screen.findViewById(R.id.loading_ll).getVisibility() == View.VISIBLE; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("the query went out and its failure ended the loading", View.GONE, screen.findViewById(R.id.loading_ll).getVisibility());
    }

    @Test
    public void aDeclinedNodeSwitchWhileAcceleratingKeepsTheRouteSavedBefore() {
        GamesManager.GameInfo2 game = new GamesManager.GameInfo2();
        game.id = 7;
        game.name = "Star Assault";
        ArrayList<ArrayList<GamesManager.GameInfo2>> lists = new ArrayList<>();
        lists.add(new ArrayList<>(Arrays.asList(game)));
        ReflectionHelpers.setField(GamesManager.getInstance(), "game_info_lists2_", lists);
        AccelerateManager.getInstance().setCurrentAccGame(game);
        AccelerateManager.getInstance().setIsSpeedUp(true);
        String key = "ROUTE_7_" + DeviceHelper.getInstance().getNetwork().isMobile();
        SPUtils.putString(key, "{\"node_ip\":\"10.0.0.1\"}");
        GameRouteActivity screen = openRouteScreen(7);

        NotePingInfo node = new NotePingInfo();
        node.node_ip = "10.0.0.2";
        node.node_name = "node";
        GameRouteAdapter adapter = (GameRouteAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
        adapter.setNewData(new ArrayList<>(Arrays.asList(node)));
        adapter.getOnItemClickListener().onItemClick(adapter, null, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
        assertEquals("{\"node_ip\":\"10.0.0.1\"}", SPUtils.getString(key, ""));
    }

    private static String messagePageUrl(Intent intent) {
        MessageActivity page = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        return Shadows.shadowOf((WebView) page.findViewById(R.id.webview_msg)).getLastLoadedUrl();
    }

    @Test
    public void messagePageShowsTheGivenPageElseTheServersNoticeForThisVersion() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("https://news.example/page/7",
                messagePageUrl(new Intent(app, MessageActivity.class).putExtra("url", "https://news.example/page/7")));

        ConfigsManager.getInstance().initialize("{\"notice_url\":\"https://notice.example/list?type=1\"}");
        assertEquals("https://notice.example/list?type=1&version=" + ApkTool.getCurrentAppVersion(),
                messagePageUrl(new Intent(app, MessageActivity.class)));
    }

    private static String shownOf(LoginActivity login, int... views) {
        String shown = "";
        for (int view : views) {
            if (login.findViewById(view).getVisibility() == View.VISIBLE) shown += login.getResources().getResourceEntryName(view) + " ";
        }
        return shown.trim();
    }

    @Test
    public void loginScreenOpensInTheAskedModeAndOffersOnlyTheOtherWays() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity byPhone = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        assertEquals("mobilelogin_group", shownOf(byPhone, R.id.mobilelogin_group, R.id.accountlogin_group, R.id.sms_code_group));
        byPhone.findViewById(R.id.loginbyother_ll).performClick();
        assertEquals("accountlogin_img WXlogin_img", shownOf(byPhone, R.id.mobilelogin_img, R.id.accountlogin_img, R.id.WXlogin_img));
        byPhone.findViewById(R.id.loginbyother_ll).performClick();
        assertEquals(View.GONE, byPhone.findViewById(R.id.login_ll).getVisibility());

        LoginActivity byAccount = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra(LoginActivity.LOGINTYPE, LoginActivity.LOGINTYPE_ACCOUNT)).setup().get();
        assertEquals("accountlogin_group", shownOf(byAccount, R.id.mobilelogin_group, R.id.accountlogin_group, R.id.sms_code_group));
        byAccount.findViewById(R.id.loginbyother_ll).performClick();
        assertEquals("mobilelogin_img WXlogin_img", shownOf(byAccount, R.id.mobilelogin_img, R.id.accountlogin_img, R.id.WXlogin_img));
    }

    @Test
    public void welcomeWithoutASplashAdvertGoesStraightToTheHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(SpeedActivityPlus.class.getName(), next.getComponent().getClassName());
        assertFalse("only an advert tap passes the advert on", next.hasExtra("EXTRA_TARGET_ADVERT_BEAN"));
    }

    @Test
    public void launchingAGameWithNoLocalPackageClosesTheBlankScreen() {
        GamesManager.GameInfo2 game = new GamesManager.GameInfo2();
        game.id = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivity.class)
                .putExtra("LAUNCHGAME", game)
                .putParcelableArrayListExtra("MYGAMEINFOLIST", new ArrayList<GamesManager.GameInfo2>());
        EmptyActivity screen = Robolectric.buildActivity(EmptyActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backFromAFullScreenVideoReturnsToTheGamePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailWebActivity.class)
                .putExtra("GAME_DETAIL_URL", "http://127.0.0.1/game.html");
        GameDetailWebActivity page = Robolectric.buildActivity(GameDetailWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview_msg);
        final int[] hidden = {0};
        Shadows.shadowOf(web).getWebChromeClient().onShowCustomView(new View(page), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0]++;
            }
        });
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_web_video_container).getVisibility());
        page.findViewById(R.id.back_video_img).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.fl_web_video_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_rl).getVisibility());
        assertEquals("the page is told the video left full screen", 1, hidden[0]);
    }

    @Test
    public void oldWebPagesKeepTheirBridgeOnlyForTheAppsOwnPages() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> screen : Arrays.asList(MainWebActivity.class, DeleteAccountActivity.class,
                MessageActivity.class, CommonWebViewActivity.class, GameDetailWebActivity.class)) {
            Activity page = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
            WebView web = page.findViewById(R.id.webview_msg);
            WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
            // The user follows a link to another site, or to a page that is not encrypted: it gets no bridge.
            client.shouldOverrideUrlLoading(web, "https://www.other-site.test/");
            assertNull(screen.getSimpleName(), Shadows.shadowOf(web).getJavascriptInterface("DQ_AD_JS"));
            client.shouldOverrideUrlLoading(web, "https://www.app-host.example/app/article/1");
            assertNotNull(screen.getSimpleName(), Shadows.shadowOf(web).getJavascriptInterface("DQ_AD_JS"));
            client.shouldOverrideUrlLoading(web, "http://www.app-host.example/app/article/1");
            assertNull(screen.getSimpleName(), Shadows.shadowOf(web).getJavascriptInterface("DQ_AD_JS"));
        }
    }

    @Test
    public void aPagesShareCallOpensTheShareBoardOnTheScreensThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> screen : Arrays.asList(WebViewActivity.class, MainWebActivity.class)) {
            Activity page = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("url", "https://www.app-host.example/")).setup().get();
            Js2Android bridge = (Js2Android) Shadows.shadowOf((WebView) page.findViewById(R.id.webview_msg)).getJavascriptInterface("DQ_AD_JS");
            // The page's script calls the bridge on a thread of the web view's own.
            Thread script = new Thread(() -> bridge.htshare("{\"type\":1}"));
            script.start();
            script.join();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertTrue(screen.getSimpleName(), org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void theTunnelsReceiverTakesOnlyTheAppsOwnBroadcastsBelowApi33() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String permission = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        // The app holds its own signature permission, as the system grants it at install.
        Shadows.shadowOf(app).grantPermissions(permission);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            Robolectric.buildService(TunnelVpnService.class).create();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowApplication.Wrapper tunnel = null;
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(TunnelVpnService.DQ_CLOSE_ACTION)) tunnel = wrapper;
        }
        assertNotNull(tunnel);
        // Only a sender holding that permission, the app itself, reaches the stop and line-reset actions.
        assertEquals(permission, tunnel.broadcastPermission);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                app.getPackageManager().getPermissionInfo(permission, 0).getProtection());
    }

    @Test
    public void indexBarMadeInCodeTakesAPressAtItsRightEdge() {
        IndexBarView bar = new IndexBarView(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        assertTrue(bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0)));
    }

    @Test
    public void indexBarTakesAPressOnALetterWhereItDrawsItOnceItsLettersChange() {
        IndexBarView bar = new IndexBarView(RuntimeEnvironment.getApplication());
        int width = View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY);
        bar.measure(width, height);
        bar.layout(0, 0, 60, 540);
        bar.setLetters(Arrays.asList("A", "B", "C"));
        // The window's next layout pass, then its drawing.
        bar.measure(width, height);
        bar.layout(0, 0, 60, 540);
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 540, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        assertEquals("C", Shadows.shadowOf(canvas).getDrawnTextEvent(2).text);
        float drawnAt = Shadows.shadowOf(canvas).getDrawnTextEvent(2).y;

        List<String> letters = new ArrayList<>();
        bar.setOnTouchLetterChangeListener(letters::add);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, drawnAt, 0));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(Arrays.asList("C"), letters);
    }

    @Test
    public void indexBarReportsOneLetterForEachPress() {
        IndexBarView bar = new IndexBarView(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        List<String> letters = new ArrayList<>();
        bar.setOnTouchLetterChangeListener(letters::add);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, 100, 0));
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals(Arrays.asList("F", "F", "F"), letters);
    }

    @Test
    public void aSecondDownloadRequestWhileTheFirstAwaitsTheServerStartsNoSecondDownload() throws Exception {
        try (ServerSocket host = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            host.setSoTimeout(5000);
            RequestInfo request = new RequestInfo();
            request.dictate = DownloadDefine.Request.loading;
            request.downloadInfo = new DownloadInfo("http://127.0.0.1:" + host.getLocalPort() + "/game.apk",
                    new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk"), "download", 7, 1, "game", 0, false);
            Intent intent = new Intent().putExtra("service_intent_extra", new ArrayList<>(Arrays.asList(request)));
            DHDownloadService service = Robolectric.buildService(DHDownloadService.class).create().get();
            service.onStartCommand(intent, 0, 1);
            try (Socket first = host.accept()) {
                // The server has not answered yet when the player taps download again.
                service.onStartCommand(intent, 0, 2);
                host.setSoTimeout(1000);
                assertThrows(SocketTimeoutException.class, host::accept);
            }
        }
    }

    @Test
    public void aMinorsPlayWindowCountsFromTheReplyThatGaveTheServerTime() {
        TimeHelper.getTimeZoneDate();
        // The reply comes ten minutes after the app started.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        LoginResp login = new Gson().fromJson("{\"user_info\":{},\"anti_addict\":{\"anti_addict_switch\":1,\"idcard_auth\":1,"
                + "\"adult_status\":2,\"allow_start_time\":1000,\"allow_end_time\":1300}}", LoginResp.class);
        DolphinController.checkLoginDataAndCheckFreeGroup(login, "heartbeat", 1000);
        assertEquals(DolphinController.CHECKISALLOW_RESULT_UNVIP, DolphinController.fetchConfig(true));
    }
}
