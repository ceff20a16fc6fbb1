/*
 * Launches a game app chosen by the caller and records that launch, finishing quickly either way.
 * onCreate reads a GameInfo2 under "LAUNCHGAME" and a list under "MYGAMEINFOLIST" and hands both
 * to launchGame; with no extras it finishes at once. launchGame resolves a launch intent from the
 * game's single package name, saves records, starts the game and reports the event, or shows a
 * toast and finishes. After a successful start it sets isfinish so that the next onResume closes
 * the activity.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.UIUtility;

public class EmptyActivity extends Activity {

    /**
     * Set only after the game activity starts; once true, any following onResume, including the
     * one right after onCreate, finishes this activity.
     */
    private boolean isfinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            GamesManager.GameInfo2 info = extras.getParcelable("LAUNCHGAME");
            ArrayList<GamesManager.GameInfo2> infoListLocal = extras.getParcelableArrayList("MYGAMEINFOLIST");
            launchGame(info,infoListLocal);

        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isfinish){
            finish();
        }
    }

    private void launchGame(GamesManager.GameInfo2 info,ArrayList<GamesManager.GameInfo2> infoListLocal) {
        // Proceeds only when UIUtility reports this package on top and info carries a package-name
        // list; otherwise it finishes without a message.
        if (UIUtility.isTopActivity(getPackageName()) && info != null && info.my_game_info != null && info.my_game_info.package_name != null) {
            Intent intent = null;
            // An empty list leaves intent null, so the install toast below shows; with several
            // names the activity finishes here, and since intent also stays null the toast branch
            // still runs.
            if (info.my_game_info.package_name.size() > 0) {
                if (info.my_game_info.package_name.size() == 1) {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher entry, leading to the toast branch.
                    intent = getPackageManager().getLaunchIntentForPackage(info.my_game_info.package_name.get(0));
                    // Records are saved before the start attempt, so they are kept even if the
                    // game fails to open.
                    checkIsPUGBAndSave(info,infoListLocal);
                    DolphinController.CommentsPlesGameSave(info);


                    DolphinController.saveNetDelayExceptionReport(info.report_game_name);
                    ApiLogUtils.e("异常反馈", "收集到的加速组中的游戏 : " + info.report_game_name);

                } else {
                    finish();
                }
            }
            if (intent != null) {
                if (UIUtility.startActivity(this, intent)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("game_name", info.report_game_name);
                    WebCommunicator.reportEvent("open_game", "group_info", map);
                    AccelerateApplication.sendToDqLog("open game : " + info.report_game_name);
                    HashMap<String, String> umengParams = new HashMap<>();
                    umengParams.put("name", info.report_game_name);
                    UMengHelper.event(this, "2.0game_start", umengParams);

                    // Keyed and valued by report name, so repeated launches of one game overwrite
                    // a single entry.
                    AccelerateManager.getInstance().open_game_.put(info.report_game_name, info.report_game_name);
                    isfinish=true;
                } else {
                    UIUtility.showToastTopScreenDIY("启动游戏失败，请手动开启游戏",3000);
                    finish();
                }
            } else {
                // Id 100748 gets its own message; any other id is told to install the game.
                if (info.id == 100748) {
                    UIUtility.showToastTopScreenDIY("请前往switch主机设备进行加速",3000);
                } else {
                    UIUtility.showToastTopScreenDIY("请先安装该游戏",3000);
                }
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * 判断是不是pUBG，以及保存游戏信息到本地SP
     *
     * @param info
     */
    private void checkIsPUGBAndSave(GamesManager.GameInfo2 info,ArrayList<GamesManager.GameInfo2> infoListLocal) {
        // Only these three ids store both the group list and the game id; any other id skips both.
        if (info.id == 100105 || info.id == 100239 || info.id == 100381) {
            setGroupAccGameToLocalSp(infoListLocal);
            setRealAccGameToLocalSp(info);
        }
    }
    /**
     * 记录用户使用加速器(加速)过的游戏
     */
    private void setRealAccGameToLocalSp(GamesManager.GameInfo2 gameInfo) {
        // Adds the id only if missing, then writes the whole list back. Example: stored [100105],
        // id 100239 gives [100105, 100239]; the same id again leaves the list unchanged but still
        // rewrites it. A null or empty stored list starts over with just this id.
        boolean isSameId = false;
        ArrayList<Integer> accelerateGameId = SharedPreferencesUtils.getRealAccGame();
        if (accelerateGameId != null && accelerateGameId.size() > 0) {
            for (Integer gameId : accelerateGameId) {
                if (gameInfo.id == gameId.intValue()) {
                    // 存在相同ID的
                    isSameId = true;
                    break;
                }
            }
            if (!isSameId) {
                accelerateGameId.add(gameInfo.id);
            }
        } else {
            if (accelerateGameId == null) {
                accelerateGameId = new ArrayList<>();
            }
            accelerateGameId.add(gameInfo.id);
        }

        SharedPreferencesUtils.setRealAccGame(accelerateGameId);
    }

    /**
     * Stores the list exactly as received from the extras, which is null when "MYGAMEINFOLIST" was
     * absent.
     */
    private void setGroupAccGameToLocalSp(ArrayList<GamesManager.GameInfo2> infoListLocal) {
        SharedPreferencesUtils.setGroupAccGame(infoListLocal);
    }
}
