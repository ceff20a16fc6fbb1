/*
 * Guides the user to get a game through Google Play. It picks the per-game config whose game id
 * matches the launch intent, then scans installed packages for the Play store and the helper app
 * that config names. It either opens Play at the game or shows a dialog whose button walks through
 * downloading, installing and opening the helper. The download reports back through the static
 * handler, which stores the file path and starts the install. A package-added receiver, registered
 * in onCreate and unregistered in onDestroy, switches the dialog to the open state once the helper
 * is installed.
 */
package mobi.welrano.accelerator.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.model.Bean.GoogleGuideConfigBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DownLoadApkUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.UIUtility;

public class GoogleGuideActivity extends AppBaseActivity implements View.OnClickListener{

    private String Tag = "GoogleGuideActivity";

    /**
     * These codes are both dialog states and, for the value 1, the handler message that a finished
     * download sends back.
     */
    private static final int STATUS_GO_DOWNLOAD_KKLEPER = 1;
    private static final int STATUS_DOWNLOADING_KKLEPER = 2;
    private static final int STATUS_INSTALL_KKHELPER = 3;
    private static final int STATUS_OPEN_KKELPER = 4;



    private TextView installKKhelper_tv;
    private TextView game_context_tv;
    private TextView go_book_game_tv;
    private TextView go_regist_game_tv;
    private TextView go_game_course_tv;
    private AlertDialog googleInstallNoticeDialog;
    private GoogleGuideConfigBean googleGuideConfigBean;

    /**
     * Only ever set to true by checkInstallStatus and never cleared, so once a package is seen the
     * flag stays true for the life of the activity.
     */
    private boolean hasKKHelper;
    private boolean hasGooglePlay;
    /**
     * Set by the handler when a download finishes; the install state reads it later when the
     * dialog button is tapped.
     */
    private String install_file_path;
    private GoogleGuideActivityHandler googleGuideActivityHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Created before the receiver is registered and the dialog is built, so download callbacks
        // always find a handler.
        googleGuideActivityHandler = new GoogleGuideActivityHandler(GoogleGuideActivity.this);

        initRegist();

        // Must run before refreshGoogleInstallStatus and initDialog, because both return early
        // while googleGuideConfigBean is still null.
        getIntentData();

        refreshGoogleInstallStatus();

        initDialog();

        Reporter.reportEntryGoogleGuide();

    }

    private void getIntentData() {
        // -1 is the fallback when no id was passed; it matches a config only if one carries that
        // id.
        int game_id = getIntent().getIntExtra("game_id_",-1);
        String game_name = getIntent().getStringExtra("game_name_");
        ArrayList<GoogleGuideConfigBean> google_guide_configs = ConfigsManager.getInstance().getGoogle_guide_config();
        if (google_guide_configs != null && google_guide_configs.size() > 0) {
            // The first matching entry wins; later duplicates with the same game id are ignored.
            for(GoogleGuideConfigBean gg:google_guide_configs){
                if(gg.getGame_id()==game_id){
                    this.googleGuideConfigBean = gg;
                    break;
                }
            }
        }
        setBarTitle(game_name);
    }

    private void refreshGoogleInstallStatus() {
        checkInstallStatus();
        LogUtil.e(Tag,"本机谷哥组件检测 > KK助手 :"+hasKKHelper+"\t\tgooglePlay :"+hasGooglePlay);
    }

    private void initRegist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(install_receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        if (googleInstallNoticeDialog != null && googleInstallNoticeDialog.isShowing()) {
            googleInstallNoticeDialog.dismiss();
        }
        super.onDestroy();
        // Paired with initRegist in onCreate; every onCreate registers exactly one receiver, so
        // this single unregister balances it.
        unregisterReceiver(install_receiver);
    }

    private void initDialog() {

        // With no matching config the dialog is never built, so showKKHelperInstallDialog later
        // does nothing and the helper flow stays unreachable.
        if(googleGuideConfigBean==null){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(GoogleGuideActivity.this, R.style.TransparentDialog);
        View dialogView = View.inflate(AccelerateApplication.mContext, R.layout.google_notice_2, null);
        installKKhelper_tv = dialogView.findViewById(R.id.installKKhelper_tv);
        // Looked up on the activity layout, not on dialogView, so the game description text goes
        // into the main screen.
        game_context_tv = findViewById(R.id.game_context_tv);

        game_context_tv.setText(googleGuideConfigBean.getContext());

        googleInstallNoticeDialog = builder.create();
        googleInstallNoticeDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_google_guide_dilaog);

        // This button lives inside the dialog and shares its id name with the main screen's book
        // button, but has its own listener: it only goes to Play, or shows a toast if Play is
        // missing.
        TextView tv = dialogView.findViewById(R.id.go_book_game_tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasGooglePlay){
                    goGooglePlay();
                }else{
                    UIUtility.showToastTopScreenDIY("请先通过KK谷歌助手安装G Play应用商店",3000);
                }
            }
        });

        googleInstallNoticeDialog.setView(dialogView);
        googleInstallNoticeDialog.setCancelable(true);
    }

    /**
     * Walks the whole installed-package list once, comparing each entry with both configured
     * package names; an empty configured name never matches.
     */
    private void checkInstallStatus() {
        if(googleGuideConfigBean==null){
            return;
        }

        List<PackageInfo> installs;
        // A failure to read the package list is caught and treated like an empty list, leaving
        // both flags as they were.
        try {
            installs = AccelerateApplication.mContext.getPackageManager().getInstalledPackages(0);
        }catch (Exception e){
            installs = null;
            e.printStackTrace();
        }
        if(installs!=null && installs.size()>0){

            for (int i = 0; i < installs.size(); i++){
                PackageInfo pi = installs.get(i);
                if(pi!=null){
                    String google_play_package = googleGuideConfigBean.getGoogle_package();
                    String kk_hlper_package = googleGuideConfigBean.getKkhelper_package();

                    if(!TextUtils.isEmpty(google_play_package) && google_play_package.equals(pi.packageName)){
                        ApiLogUtils.e("GoogleInstaller检测功能","找到谷歌Play组件 : "+google_play_package);
                        hasGooglePlay = true;
                    }
                    if(!TextUtils.isEmpty(kk_hlper_package) && kk_hlper_package.equals(pi.packageName)){
                        ApiLogUtils.e("GoogleInstaller检测功能","找到KK谷歌助手组件 : "+kk_hlper_package);
                        hasKKHelper = true;
                    }
                }
            }
        }
    }

    @Override
    protected void initVariables() {}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_google_guide;
    }

    /**
     * Wires the main screen buttons to onClick; it never touches the dialog, which initDialog
     * builds separately.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        game_context_tv = findViewById(R.id.game_context_tv);
        go_book_game_tv = findViewById(R.id.go_book_game_tv);
        go_regist_game_tv = findViewById(R.id.go_regist_game_tv);
        go_game_course_tv = findViewById(R.id.go_game_course_tv);

        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        go_book_game_tv.setOnClickListener(GoogleGuideActivity.this);
        go_regist_game_tv.setOnClickListener(GoogleGuideActivity.this);
        go_game_course_tv.setOnClickListener(GoogleGuideActivity.this);

    }

    @Override
    protected void loadData() {}

    @Override
    public void onResume(){
        super.onResume();
        UMengHelper.resume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        UMengHelper.pause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Book and register run the same check and differ only in which entry event gets
            // reported.
            case R.id.go_book_game_tv:
                checkToGoRegist();
                Reporter.reportEntryGoogleGuideGoBook();
                break;
            case R.id.go_game_course_tv:
                jumpToCourse();
                break;
            case R.id.go_regist_game_tv:
                checkToGoRegist();
                Reporter.reportEntryGoogleGuideGoRegist();
                break;
        }
    }

    /**
     * A course URL from the config opens in DetailWebActivity; with no config the tap is ignored.
     */
    private void jumpToCourse() {
        if(googleGuideConfigBean!=null){
            String course_url = googleGuideConfigBean.getGame_course_url();
            Intent intent = new Intent(GoogleGuideActivity.this, DetailWebActivity.class);
            intent.putExtra("url", course_url);
            startActivity(intent);
        }
    }

    /**
     * An empty path does nothing. A missing file or a failed install sends the dialog back to the
     * download state so the user can try again. On success it moves to the install state.
     */
    private void startInstallKKhelper(String file_path) {
        if(!TextUtils.isEmpty(file_path)){
            File install_file = new File(file_path);
            if(!install_file.exists()){
                UIUtility.showToastTopScreenDIY("安装包异常,请删除安装包后重试", 3000);
                showKKHelperInstallDialog(STATUS_GO_DOWNLOAD_KKLEPER);
            }else{
                boolean install_status = ApkTool.installApk(install_file, GoogleGuideActivity.this);
                if(!install_status){
                    UIUtility.showToastTopScreenDIY("安装失败，请重启客户端重试", 3000);
                    showKKHelperInstallDialog(STATUS_GO_DOWNLOAD_KKLEPER);
                }else{
                    showKKHelperInstallDialog(STATUS_INSTALL_KKHELPER);
                }
            }

        }
    }

    /**
     * Re-scans packages first so a helper or Play installed since the screen opened is picked up.
     * Play installed goes straight to Play; otherwise the helper decides between the download and
     * open states.
     */
    private void checkToGoRegist() {
        refreshGoogleInstallStatus();
        if(!hasGooglePlay){
            if(!hasKKHelper){
                showKKHelperInstallDialog(STATUS_GO_DOWNLOAD_KKLEPER);
                LogUtil.e(Tag,"展示弹窗2");
            }else{
                showKKHelperInstallDialog(STATUS_OPEN_KKELPER);
                LogUtil.e(Tag,"展示弹窗5");
            }
        }else{
            goGooglePlay();
        }
    }

    /**
     * Passes both the store package and the game package from the config to ApkTool, so Play can
     * open on that game.
     */
    private void goGooglePlay() {
        if(googleGuideConfigBean==null){
            return;
        }
        LogUtil.e(Tag,googleGuideConfigBean.getGoogle_package() + " - " + googleGuideConfigBean.getGame_package());
        ApkTool.jumpToGooglePlay(GoogleGuideActivity.this,googleGuideConfigBean.getGoogle_package(),googleGuideConfigBean.getGame_package());
    }

    /**
     * Each call replaces the button label and its click listener, so the button always acts on the
     * most recent status passed in.
     */
    private void showKKHelperInstallDialog(final int google_install_status) {
        // Skipped while the activity is finishing, so the dialog is never shown over a closing
        // window.
        if (!isFinishing()) {
            if (googleInstallNoticeDialog != null) {
                if (!googleInstallNoticeDialog.isShowing()) {
                    googleInstallNoticeDialog.show();
                }

                googleInstallNoticeDialog.setCancelable(true);

                // The downloading state only changes the label; its click listener below has no
                // case for it, so taps during download are ignored.
                switch (google_install_status) {
                    case STATUS_GO_DOWNLOAD_KKLEPER:  installKKhelper_tv.setText("安装KK谷歌助手");break;
                    case STATUS_DOWNLOADING_KKLEPER:  installKKhelper_tv.setText("下载中....");break;
                    case STATUS_INSTALL_KKHELPER:     installKKhelper_tv.setText("安装");break;
                    case STATUS_OPEN_KKELPER:         installKKhelper_tv.setText("已安装KK助手,立即打开");break;
                }

                installKKhelper_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (google_install_status) {
                            // Updates the label right away; the later install state comes from the
                            // handler when the download completes.
                            case STATUS_GO_DOWNLOAD_KKLEPER: {
                                installKKhelper_tv.setText("下载中....");
                                startKKhelperDownload();
                            }
                            break;
                            case STATUS_INSTALL_KKHELPER: {
                                //安装kk助手
                                startKKhelperInstall();
                            }
                            break;
                            case STATUS_OPEN_KKELPER: {
                                openKKHelper();
                            }
                            break;
                        }
                    }
                });

            }
        }
    }

    /**
     * Nothing happens if there is no config or the configured helper package name is empty.
     */
    private void openKKHelper() {
        if(googleGuideConfigBean!=null){
            String kk_package = googleGuideConfigBean.getKkhelper_package();
            if(!TextUtils.isEmpty(kk_package)){
                ApkTool.openApp(kk_package);
            }
        }
    }

    private void startKKhelperInstall() {
        startInstallKKhelper(install_file_path);
    }

    /**
     * The download URL comes from GamesManager's Google installer support, not from the per-game
     * config. The result is delivered to googleGuideActivityHandler.
     */
    private void startKKhelperDownload() {
        DownLoadApkUtil.downLoadApk(GoogleGuideActivity.this,
                GamesManager.getInstance().getGoogleInstallerSurpport().getDownloadUrl(),
                false,false,
                googleGuideActivityHandler
                ,null);
    }

    /**
     * Field-initialised, so it exists before initRegist registers it in onCreate.
     */
    BroadcastReceiver install_receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // For a package-added broadcast the data URI is "package:<name>", and the
                // scheme-specific part is the bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if(googleGuideConfigBean!=null){
                    String kk_package = googleGuideConfigBean.getKkhelper_package();
                    // A null helper name in the config never equals the package name, so only the
                    // configured helper switches the dialog to the open state.
                    if(packageName.equals(kk_package)){
                        LogUtil.e(Tag,"收到安装广播: KK助手安装情况: "+hasKKHelper);
                        showKKHelperInstallDialog(STATUS_OPEN_KKELPER);
                    }
                }
            }
        }
    };

    /**
     * Static with a weak reference, so a pending download message does not keep a destroyed
     * activity alive.
     */
    public static class GoogleGuideActivityHandler extends Handler {
        private WeakReference<GoogleGuideActivity> mActivity;

        private GoogleGuideActivityHandler(GoogleGuideActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            // Drops the message if the activity has already been collected.
            if (mActivity.get() == null) {
                return;
            }

            switch (what) {
                // download finished, msg.obj holds the apk path
                case STATUS_GO_DOWNLOAD_KKLEPER:{
                // Shows the install state first; startInstallKKhelper then sets the final state,
                // back to download if the file is missing or the install fails.
                mActivity.get().showKKHelperInstallDialog(STATUS_INSTALL_KKHELPER);
                String file_path = (String) msg.obj;
                // Stored on the activity so a later tap on the install button can retry with the
                // same file.
                mActivity.get().install_file_path = file_path;

                mActivity.get().startInstallKKhelper(mActivity.get().install_file_path);
            }
            break;
            }
        }
    }
}
