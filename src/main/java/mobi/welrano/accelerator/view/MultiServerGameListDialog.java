/*
 * Builds and shows a bottom-anchored dialog that lists the server variants of one game in a
 * four-column grid. The constructor inflates the content view once, and that view is reused by
 * every dialog this object creates. initGameMutileZone must run before showGameListView and
 * isShowing, because it creates the Dialog those methods use. Each init call dismisses the
 * previous dialog, moves the view out of its old parent, and builds a new dialog and adapter.
 */
package mobi.welrano.accelerator.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.MultiServerGameListAdaper;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;

public class MultiServerGameListDialog {
    public RecyclerView mutil_zone_rv;

    private boolean isTop = false;

    private int animationStyle;// 动画

    private Activity activity;

    private View convertView;

    private Dialog dialog;

    private int theme;

    public void initGameMutileZone(BaseQuickAdapter parecnt, GamesManager.GameInfo2 gameInfo) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The reused view must be detached from the earlier dialog's hierarchy before a new dialog
        // can take it as content.
        if (convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        // A theme of zero selects the platform's default dialog theme.
        if (theme == 0) {
            dialog = new Dialog(activity);
        } else {
            dialog = new Dialog(activity, theme);
        }

        ArrayList<GamesManager.GameInfo2> businessLists = GamesManager.getInstance().getMultiServerGame(gameInfo);

        // The adapter is given the newly created dialog, so it is built only after the dialog has
        // been replaced.
        MultiServerGameListAdaper businessAdapter = new MultiServerGameListAdaper(activity, dialog, parecnt, gameInfo, null);
        mutil_zone_rv = convertView.findViewById(R.id.mutil_zone_rv);
        mutil_zone_rv.setLayoutManager(new GridLayoutManager(activity, 4));
        mutil_zone_rv.setAdapter(businessAdapter);
        businessAdapter.addDatas(businessLists, true, true);


        ImageView close_img = convertView.findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Stable partition that puts limited-free games first and keeps each group's original order.
     * For example, [A, B*, C, D*] with * marking free games becomes [B, D, A, C]. A null or empty
     * list is left unchanged.
     */
    private void sortListByFreeGame(ArrayList<GamesManager.GameInfo2> gameList) {
        ArrayList<GamesManager.GameInfo2> commonLists = new ArrayList<>();
        ArrayList<GamesManager.GameInfo2> freeLists = new ArrayList<>();
        if (gameList != null && gameList.size() > 0) {
            for (GamesManager.GameInfo2 gameIn : gameList) {
                if (DolphinController.checkIsOnLimitFree(gameIn)) {
                    freeLists.add(gameIn);
                } else {
                    commonLists.add(gameIn);
                }
            }

            gameList.clear();
            gameList.addAll(freeLists);
            gameList.addAll(commonLists);
        }
    }

    public MultiServerGameListDialog(Activity context, int theme, int resource_id) {
        this.theme = theme;
        this.activity = context;

        convertView = View.inflate(context, resource_id, null);

    }

    public void showGameListView(boolean isTouchCanceled,
                                 int goneViewRes) {// 点击屏幕是否取消
        dialog.setCanceledOnTouchOutside(isTouchCanceled);
        // Window features must be requested before content is added, so the no-title feature is
        // requested only while the view has no parent.
        if (convertView.getParent() == null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(convertView);

        // 设置相关位置
        Window dialogWindow = dialog.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Screen width plus bottom gravity makes the dialog span the full width along the bottom
        // edge, and its height follows the content.
        lp.width = d.getWidth(); // 宽度设置为屏幕宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;
        // A zero style keeps the window's default animations.
        if (animationStyle != 0) {
            dialogWindow.setWindowAnimations(animationStyle);
        }
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void onItemClick(Intent intent) {

    }


    public void setTopIfNecessary() {
        isTop = true;
    }

    public void setAnimation(int resid) {
        animationStyle = resid;
    }

    public View getView() {
        return convertView;
    }

    /**
     * The null check makes this a no-op before the first init call.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * This affects only the current dialog. A call made before init has no effect, and a later
     * init builds a new dialog without this setting.
     */
    public void setCancelable(boolean canceled) {
        if (dialog != null) {
            dialog.setCancelable(canceled);
        }
    }
}
