/*
 * Shows one rounded game icon per banner page for a list of any element type, but only
 * GamesManager.GameInfo2 elements are drawn. Other elements leave the page's image as it was. The
 * icon path is picked from the game's fields and joined to the icon base URL from ConfigsManager.
 */
package mobi.welrano.accelerator.view.customBanner2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.GlideUtil;

public class CommonBannerAdapter<T> extends BannerAdapter<T, CommonBannerItemHolder> {

    private Activity activity;

    public CommonBannerAdapter(Activity activity, List<T> mDatas) {
        super(mDatas);
        this.activity = activity;
    }

    /**
     * isClearData true replaces the pages and false appends to them. notifyDataSetChanged runs
     * only when isNotify is true.
     */
    public void addDatas(List<T> newGameList2, boolean isClearData, boolean isNotify) {
        if (isClearData) {
            mDatas.clear();
        }
        mDatas.addAll(newGameList2);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public CommonBannerItemHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_store_common_banner_item, parent, false);
        return new CommonBannerItemHolder(view);
    }

    @Override
    public void onBindView(CommonBannerItemHolder holder, T data, int position, int size) {
        if (data instanceof GamesManager.GameInfo2) {
            GamesManager.GameInfo2 gameInfo1 = (GamesManager.GameInfo2) data;
            // Path priority is icon_big_url if set, otherwise multi_zone_game_icon for a game that
            // GamesManager reports as multi-server, otherwise icon. For example, a multi-server
            // game with an empty icon_big_url uses multi_zone_game_icon even if icon is set. The
            // chosen path may still be empty, which the check below handles.
            String url;
            if (!TextUtils.isEmpty(gameInfo1.icon_big_url)) {
                url = gameInfo1.icon_big_url;
            } else {
                if(GamesManager.getInstance().isMultiServerGame(gameInfo1)){
                    url = gameInfo1.multi_zone_game_icon;
                }else{
                    url = gameInfo1.icon;
                }
            }
            // url is a path appended to the configured icon base. When it is empty the placeholder
            // is loaded instead, which also cancels a load still running for the page's previous
            // game. The corner radius is 13.
            if (!TextUtils.isEmpty(url)) {
                GlideUtil.showRoundImage(holder.game_image_img, ConfigsManager.getInstance().getGameIconDownloadUrl() + url, 13,  R.drawable.game_store_newgame_big_holder);
            } else {
                GlideUtil.showRoundImage(holder.game_image_img, R.drawable.game_store_newgame_big_holder, 13);
            }
        }
    }


}
