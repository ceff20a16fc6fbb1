/*
 * Shows a list of games or package names in an ExpandableListView inside a dialog anchored to the
 * top or bottom of the screen, with the rows bound by one of three init methods. The first
 * initView binds AppInfo entries and sets no click handling. The second stores the tapped package
 * in preferences, opens SpeedActivityPlus and finishes the host activity. initViewToOpenGame
 * starts the package's own launcher activity and reports the launch. Callers construct the object,
 * call the setters, bind rows with an init method, then call showGameListView; isShowing,
 * dismissal and setCancelable depend on the Dialog that call creates.
 */
package mobi.welrano.accelerator.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.SpeedActivityPlus;
import mobi.welrano.accelerator.adapter.GameListDialogAdapter;
import mobi.welrano.accelerator.adapter.GamelistviewAdaper;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.UIUtility;

public class GameListDialogList {
    /**
     * Content view, either inflated or passed in, searched by every init method for the list and
     * header views and later set as the dialog's content.
     */
    private View convertView;
    /**
     * A value of 0 makes showGameListView use the platform's default dialog theme.
     */
    private int theme;
    private int animationStyle;
    /**
     * Stays null until showGameListView, which creates a fresh Dialog on every call.
     */
    private Dialog dialog;
    /**
     * Read only inside showGameListView, where it picks Gravity.TOP over the default
     * Gravity.BOTTOM.
     */
    private boolean isTop = false;
    private Activity activity;
    public ExpandableListView mGameListView;
    private List<AppManager.AppInfo> mGroupArray;

    /**
     * The layout is inflated without a parent and must contain gamelistview_dialog and
     * tv_gamelist_item, or the init methods fail on the lookups.
     */
    public GameListDialogList(Activity activity, int theme, int resourceId) {
        this.theme = theme;
        this.activity = activity;
        convertView = View.inflate(activity, resourceId, null);
    }

    public GameListDialogList(Activity activity, int theme, View contentView) {
        this.theme = theme;
        this.activity = activity;
        convertView = contentView;
    }

    public void initView(List<AppManager.AppInfo> groupArray) {
        mGameListView = (ExpandableListView) convertView.findViewById(R.id.gamelistview_dialog);
        TextView tv_gamelist_item = (TextView) convertView.findViewById(R.id.tv_gamelist_item);
        tv_gamelist_item.setVisibility(View.VISIBLE);
        mGameListView.setGroupIndicator(null);
        mGameListView.setClickable(false);
        // Every group gets an empty child list, so rows cannot expand into children.
        ArrayList<List<String>> ChildArray = new ArrayList<List<String>>();
        mGroupArray = groupArray;
        GamelistviewAdaper mGamelistviewAdapter = new GamelistviewAdaper(activity, mGroupArray, ChildArray);
        mGamelistviewAdapter.isDialog = true;
        mGameListView.setAdapter(mGamelistviewAdapter);
    }

    public void initView(final ArrayList<String> GroupArray, final GamesManager.GameInfo2 gameInfo2) {
        mGameListView = (ExpandableListView) convertView.findViewById(R.id.gamelistview_dialog);
        TextView tv_gamelist_item = (TextView) convertView.findViewById(R.id.tv_gamelist_item);
        tv_gamelist_item.setVisibility(View.VISIBLE);
        mGameListView.setGroupIndicator(null);
        mGameListView.setClickable(false);
        GameListDialogAdapter mGamelistviewAdapter = new GameListDialogAdapter(activity, GroupArray, null, gameInfo2);
        mGameListView.setAdapter(mGamelistviewAdapter);
        mGameListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // groupPosition indexes GroupArray directly, so the adapter must show groups in
                // the same order as this list.
                String packageName = GroupArray.get(groupPosition);
                int gameid = gameInfo2.id;
                String gamename = gameInfo2.name;
                boolean isEmulator = DolphinController.getFinalAccMode() == 1 ? true
                        : false;
                // Only blocks when my_game_info exists, has_routes is false and the final mode is
                // 1; a toast is shown and nothing is launched.
                if (gameInfo2.my_game_info != null && !gameInfo2.my_game_info.has_routes) {
                    if (isEmulator) {
                        UIUtility.showToastTopScreenDIY(
                                "模拟器暂不支持该游戏",
                                3000);

                        // Returning true consumes the click, so the group does not toggle, and the
                        // dialog stays open.
                        return true;
                    }
                }
                // The choice goes into preferences as well as the intent extras, so it outlives
                // the intent.
                PreferencesUtil.setSettingString("gamepkg", packageName);
                PreferencesUtil.setSettingInt("gameid", gameid);
                PreferencesUtil.setSettingString("gamename", gamename);
                Intent intent = new Intent(activity,
                        SpeedActivityPlus.class);
                intent.putExtra("pkgname", packageName);
                intent.putExtra("gameid", gameid);
                intent.putExtra("gamename", gamename);
                activity.startActivity(intent);
                // Dismissing before finish() keeps the dialog from staying attached to an activity
                // that is being destroyed.
                dismissGamelistDialog();
                activity.finish();
                return true;
            }
        });
    }

    /**
     * Binds the same package list with the header hidden; a tap launches the installed game
     * instead of SpeedActivityPlus, and the host activity is not finished.
     */
    public void initViewToOpenGame(final List<String> GroupArray, final GamesManager.GameInfo2 gameInfo2) {
        mGameListView = (ExpandableListView) convertView.findViewById(R.id.gamelistview_dialog);
        TextView tv_gamelist_item = (TextView) convertView.findViewById(R.id.tv_gamelist_item);
        tv_gamelist_item.setVisibility(View.GONE);
        mGameListView.setGroupIndicator(null);
        mGameListView.setClickable(false);
        GameListDialogAdapter mGamelistviewAdapter = new GameListDialogAdapter(activity, GroupArray, null, gameInfo2);
        mGameListView.setAdapter(mGamelistviewAdapter);
        mGameListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                String packageName = GroupArray.get(groupPosition);
                int gameid = gameInfo2.id;
                String gamename = gameInfo2.name;
                boolean isEmulator = DolphinController.getFinalAccMode() == 1 ? true
                        : false;
                if (gameInfo2.my_game_info != null && !gameInfo2.my_game_info.has_routes) {
                    if (isEmulator) {
                        UIUtility.showToastTopScreenDIY(
                                "模拟器暂不支持该游戏",
                                3000);
                        return true;
                    }
                }
                PackageManager packageManager = activity.getPackageManager();
                // PackageManager returns null when the package is not installed or has no launcher
                // activity, which leads to the install toast below.
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    // The report, the log line, the analytics event and the open_game_ entry
                    // happen only when UIUtility.startActivity returns true.
                    if (UIUtility.startActivity(activity, intent)) {
                        HashMap<String, Object> extend = new HashMap<String, Object>();
                        extend.put("game_name", gameInfo2.report_game_name);
                        extend.put("group_id", gameInfo2.group_id);
                        WebCommunicator.reportEvent("open_game", "group_info", extend);

                        AccelerateApplication.sendToDqLog("open game : " + gameInfo2.name);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", gameInfo2.report_game_name);
                        UMengHelper.event(activity, "2.0game_start", map);

                        // Key and value are both the report name, so opening the same game again
                        // just overwrites its entry.
                        AccelerateManager.getInstance().open_game_.put(gameInfo2.report_game_name, gameInfo2.report_game_name);
                    } else {
                        UIUtility.showToastTopScreenDIY(
                                "启动游戏失败，请手动开启游戏",
                                3000);
                    }
                } else {
                    UIUtility.showToastTopScreenDIY(
                            "请先安装该游戏",
                            3000);
                }
                // Every path that reaches this point dismisses the dialog, whether or not the
                // launch worked; only the blocked case above leaves it open.
                dismissGamelistDialog();
                return true;
            }
        });
    }


    @SuppressLint("NewApi")
    public void showGameListView(boolean is_on_cancel_is_dismiss, int gravity) {
        if (theme == 0) {
            dialog = new Dialog(activity);
        } else {
            dialog = new Dialog(activity, theme);
        }
        dialog.setCanceledOnTouchOutside(is_on_cancel_is_dismiss);
        // requestFeature must run before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);
        Window window = dialog.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (1 * d.getWidth());//宽度为屏幕宽度减去两侧边距
        // On a 1080 px wide screen at density 3, 18 dp is 54 px, so the dialog is 1026 px wide.
        lp.width = lp.width - UIUtility.dip2px(activity, 18);
        // Offsets the window 9 dp (27 px at density 3) away from the edge it is anchored to.
        lp.y = UIUtility.dip2px(activity, 9);
        lp.alpha = 0.9f;
        if (isTop) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Calling this before showGameListView dereferences a null dialog.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setTopIfNecessary() {
        this.isTop = true;
    }

    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public View getView() {
        return convertView;
    }

    public void onItemClick(Intent data) {
    }

    public void dismissGamelistDialog() {
        // Before any show, this call does nothing.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Affects only a dialog that already exists; a Dialog created later by showGameListView starts
     * with the platform default.
     */
    public void setCancelable(boolean is) {
        if (null != dialog) {
            dialog.setCancelable(is);
        }
    }

}
