/*
 * Shows a bottom-anchored dialog where the user picks a server zone for a game and a connection
 * type (hot spot is 1, Wi-Fi is 2), then passes the choice to
 * DolphinController.jumpBackAndStartAcc. The constructor inflates the layout, initView creates the
 * Dialog, binds the views and wires the clicks, and showDialog attaches the layout and shows it.
 * So initView must run before showDialog or isShowing, and setAnimation must come before
 * showDialog to take effect. zoneSelectedGame is the state shared between the zone grid's callback
 * and the confirm button.
 */
package mobi.welrano.accelerator.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.MultiServerGameListAdaper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;

public class HostGameZoneAccTypeSelectDialog {
    private Dialog dialog; // 该布局需位于View最底部
    private int animationStyle;
    private final int theme;
    private final Activity activity;
    private final View convertView;
    private TextView zoneTitleTxt;
    private RecyclerView zoneRv;
    private TextView hotSpotTxt;
    private TextView wifiTxt;
    private TextView tipTxt;
    private TextView cancelTxt;
    private TextView confirmTxt;

    /**
     * Starts as the game passed to initView and is replaced by each zone-grid callback; confirm
     * does nothing while it is null.
     */
    private GamesManager.GameInfo2 zoneSelectedGame;

    /**
     * 带参构造
     *
     * @param activity          上下文
     * @param theme             主题
     * @param convertViewLayout 布局view
     */
    public HostGameZoneAccTypeSelectDialog(Activity activity, int theme, int convertViewLayout) {
        this.theme = theme;
        this.activity = activity;
        convertView = View.inflate(activity, convertViewLayout, null);
    }

    /**
     * 初始化dialog
     *
     * @param currentAccSelectedGame 之前的选中状态
     */
    public void initView(BaseQuickAdapter autoRvAdapter, final GamesManager.GameInfo2 currentAccSelectedGame) {
        // 初始化,设置style
        if (theme == 0)
            dialog = new Dialog(activity);
        else
            dialog = new Dialog(activity, theme);
        // Views are found in the inflated layout, not the dialog, because the layout is only
        // attached to the dialog in showDialog.
        zoneTitleTxt = (TextView) convertView.findViewById(R.id.zone_title);
        zoneRv = (RecyclerView) convertView.findViewById(R.id.zone_rv);
        hotSpotTxt = (TextView) convertView.findViewById(R.id.acc_type_hot_spot);
        wifiTxt = (TextView) convertView.findViewById(R.id.acc_type_wifi);
        tipTxt = (TextView) convertView.findViewById(R.id.tip_txt);
        cancelTxt = (TextView) convertView.findViewById(R.id.cancel_txt);
        confirmTxt = (TextView) convertView.findViewById(R.id.confirm_txt);

        this.zoneSelectedGame = currentAccSelectedGame;
        // A null result is treated as having no zones: the title and grid are hidden, and confirm
        // then acts on the game passed in.
        ArrayList<GamesManager.GameInfo2> multiServerGames = GamesManager.getInstance().getMultiServerGame(currentAccSelectedGame);
        if (multiServerGames != null) {
            // Sorted in place before it reaches the adapter, so free games show first in the grid.
            sortListByFreeGame(multiServerGames);
            // The callback only records the picked zone; nothing is applied until confirm is
            // pressed.
            MultiServerGameListAdaper listAdaper = new MultiServerGameListAdaper(activity, dialog, autoRvAdapter, currentAccSelectedGame, new OnGameZoneSelectedListener() {
                @Override
                public void onSelected(GamesManager.GameInfo2 currentZoneSelectedGame) {
                    zoneSelectedGame = currentZoneSelectedGame;
                }
            });
            // Zones are laid out four per row.
            zoneRv.setLayoutManager(new GridLayoutManager(activity, 4));
            zoneRv.setAdapter(listAdaper);
            listAdaper.addDatas(multiServerGames, true, true);
        } else {
            zoneTitleTxt.setVisibility(View.GONE);
            zoneRv.setVisibility(View.GONE);
        }

        // The hot-spot and Wi-Fi texts act as a radio pair: tapping the selected one does nothing,
        // and tapping the other selects it, shows its own tip and clears its partner.
        hotSpotTxt.setOnClickListener(view -> {
            if (hotSpotTxt.isSelected()) {
                return;
            } else {
                hotSpotTxt.setSelected(true);
                tipTxt.setText("注意：Switch设备需要连接手机热点");
            }
            if (wifiTxt.isSelected()) {
                wifiTxt.setSelected(false);
            }
        });

        wifiTxt.setOnClickListener(view -> {
            if (wifiTxt.isSelected()) {
                return;
            } else {
                wifiTxt.setSelected(true);
                tipTxt.setText("注意：Switch设备连接的WIFI需要与手机一致");
            }
            if (hotSpotTxt.isSelected()) {
                hotSpotTxt.setSelected(false);
            }
        });

        // accType 1 selects hot spot and 2 selects Wi-Fi. Any other value selects neither, yet the
        // tip still shows the Wi-Fi text. With a null game, neither is selected and the tip keeps
        // its layout text.
        if (currentAccSelectedGame != null) {
            hotSpotTxt.setSelected(currentAccSelectedGame.accType == 1);
            wifiTxt.setSelected(currentAccSelectedGame.accType == 2);
            tipTxt.setText(hotSpotTxt.isSelected() ? "注意：Switch设备需要连接手机热点" : "注意：Switch设备连接的WIFI需要与手机一致");
        }

        cancelTxt.setOnClickListener(view -> dismissDialog());

        confirmTxt.setOnClickListener(view -> {
            // Anything but a selected hot spot counts as Wi-Fi, so confirming with neither
            // selected gives 2.
            int selectedAccType = hotSpotTxt.isSelected() ? 1 : 2;
            if (zoneSelectedGame != null) {
                boolean isShouldRestartAcc = false;
                // A restart is flagged only when this zone is already accelerating with a
                // different type; e.g. the current game has type 1 and Wi-Fi is chosen, so 2 ≠ 1
                // and the flag is true.
                if (AccelerateManager.getInstance().isGameAccing(zoneSelectedGame.id)) {
                    GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
                    if (currentAccGame != null && currentAccGame.accType != selectedAccType) {
                        isShouldRestartAcc = true;
                    }
                }
                // The type is written onto the GameInfo2 object itself, so any other holder of the
                // same reference sees the change.
                zoneSelectedGame.accType = selectedAccType;

                // 回调
                DolphinController.jumpBackAndStartAcc(activity, zoneSelectedGame, autoRvAdapter, -1, isShouldRestartAcc);
                dismissDialog();
            }
        });
    }

    /**
     * @param originList
     * @desc 按限免游戏排序
     */
    private void sortListByFreeGame(ArrayList<GamesManager.GameInfo2> originList) {
        // Splits the list into two groups, keeping the original order within each; e.g. [a, B, c,
        // D] with B and D free becomes [B, D, a, c]. A null or empty list is left untouched.
        ArrayList<GamesManager.GameInfo2> freeList = new ArrayList<>();
        ArrayList<GamesManager.GameInfo2> unfreeList = new ArrayList<>();

        if (originList != null && originList.size() > 0) {
            for (GamesManager.GameInfo2 gameInfo : originList) {
                if (DolphinController.checkIsOnLimitFree(gameInfo)) {
                    freeList.add(gameInfo);
                } else {
                    unfreeList.add(gameInfo);
                }
            }
            originList.clear();
            originList.addAll(freeList);
            originList.addAll(unfreeList);
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog(boolean canceledOnTouchOutside) {
        // Uses the dialog built in initView. requestFeature has to come before setContentView,
        // because Android rejects window features once content is set.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp;
        Display display = mWindow.getWindowManager().getDefaultDisplay();
        lp = mWindow.getAttributes();
        // Full display width, wrapped height and bottom gravity make the dialog a sheet along the
        // bottom edge.
        lp.width = display.getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // 0 means no style was set through setAnimation, and the window keeps the theme's
        // animations.
        if (animationStyle != 0) {
            mWindow.setWindowAnimations(animationStyle);
        }
        mWindow.setAttributes(lp);

        dialog.show();
    }

    /**
     * 判断dialog是否在显示中
     *
     * @return true-在显示中
     */
    public boolean isShowing() {
        // Needs initView to have run, since that is where dialog is created.
        return dialog.isShowing();
    }

    public void setAnimation(int style) {
        animationStyle = style;
    }

    public View getView() {
        return convertView;
    }

    public void dismissDialog() {
        // The null check lets this be called before initView without failing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        // Before initView this does nothing and the value is not kept for later.
        if (dialog != null)
            dialog.setCancelable(cancelable);
    }

    /**
     * Passed to the zone grid adapter; in initView its callback stores the game as
     * zoneSelectedGame.
     */
    public interface OnGameZoneSelectedListener {
        void onSelected(GamesManager.GameInfo2 zoneSelectedGame);
    }
}
