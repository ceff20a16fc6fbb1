/*
 * Debug helpers that write game-list details to LogUtil.e and change nothing. The limit-free
 * listing resolves each id through GamesManager and DolphinController to choose a log tag and
 * label.
 */
package mobi.welrano.accelerator.util;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.apiplus.api.response.GameLimitFreeResp;
import mobi.welrano.accelerator.model.core.GamesManager;

public class TestUtils {

    public static void printFilterData(List<GamesManager.GameInfo2> list, String pageName, int type) {
        try {
            // Only the first game is looked at, and it is logged only when type is 2. An empty
            // list throws inside the try, and the exception message is logged under pageName.
            String gameName = list.get(0).report_game_name;
            if (type == 2) {
                LogUtil.e(pageName + "from : " + type, gameName);
            }
        } catch (Exception e) {
            LogUtil.e(pageName, e.getMessage());
        }
    }

    public static void printGameFreeLimitList(ArrayList<GameLimitFreeResp.GameLimitFreeBean> list) {

        if (list.size() > 0) {
            for (GameLimitFreeResp.GameLimitFreeBean freeLimitGameBean : list) {
                // Host games are skipped. Every other game is logged under the limit-free or
                // non-limit-free tag, labelled multi-server or single-server.
                GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfo2WithGameId(freeLimitGameBean.getGameId());
                if (!gameInfo2.isHostGame) {
                    if (DolphinController.checkIsOnLimitFree(gameInfo2)) {
                        if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
                            LogUtil.e("是限免游戏列表", "多区服 : " + gameInfo2.report_game_name);
                        } else {
                            LogUtil.e("是限免游戏列表", "单服 : " + gameInfo2.report_game_name);
                        }
                    } else {
                        if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
                            LogUtil.e("非限免游戏列表", "多区服 : " + gameInfo2.report_game_name);
                        } else {
                            LogUtil.e("非限免游戏列表", "单服 : " + gameInfo2.report_game_name);
                        }
                    }

                }
            }
        }

    }

    public static void printFreeGameInfo2List(ArrayList<GamesManager.GameInfo2> list) {
        if (list != null && list.size() > 0) {
            String lastGameName = "";
            String freeGameList = "";
            for (GamesManager.GameInfo2 gameInfo2 : list) {
                lastGameName = gameInfo2.report_game_name;
                // Each name is appended after " - ", and the log shows the last name on its own
                // before the full list.
                freeGameList += (" - " + lastGameName);
            }
            LogUtil.e("添加了限免游戏列表", "添加游戏为 : " + lastGameName + "\t\t限免列表 : " + freeGameList);
        }
    }

    private void printSortResult(ArrayList<GamesManager.GameInfo2> gameInfo2List) {
        String result = "";
        for (int i = 0; i < gameInfo2List.size(); i++) {
            // Each entry is the name followed directly by its sub_page_sort value, then a tab and
            // a slash.
            result += ((gameInfo2List.get(i).name + gameInfo2List.get(i).sub_page_sort) + "\t /");
        }
        LogUtil.e("游戏库子页面排序后:",  result);
    }

}
