package mobi.welrano.accelerator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;

/** Rules the old UI's update check, advert targeting and download rows rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldUiRulesTest {

    @Before
    public void attachOldState() {
        AccelerateApplication.attach(RuntimeEnvironment.getApplication());
    }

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
}
