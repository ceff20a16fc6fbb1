/*
 * Lists the zones of a game in a RecyclerView, each shown as a short label that can be selected.
 * Tapping the zone of a non-host game starts acceleration through DolphinController and closes the
 * dialog. Tapping the zone of a host game marks only that zone as selected and tells the listener.
 * It then refreshes every row with an "isZoneSelected" payload, so the rows take the cheap
 * partial-bind path.
 */
package mobi.welrano.accelerator.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.base.BaseRecyclerAdapter;
import mobi.welrano.accelerator.holder.MultiServerGameListHolder;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.HostGameZoneAccTypeSelectDialog;

public class MultiServerGameListAdaper extends BaseRecyclerAdapter<GamesManager.GameInfo2> {

    private final HostGameZoneAccTypeSelectDialog.OnGameZoneSelectedListener listener;
    /**
     * The currently chosen zone, matched by id on each full bind; it must be non-null because
     * onBind dereferences it.
     */
    private GamesManager.GameInfo2 selectedGameInfo2;
    private final Dialog dialog;
    /**
     * Not used here directly; it is only passed on to DolphinController when acceleration starts.
     */
    private final BaseQuickAdapter baseQuickAdapter;
    private final Activity activity;

    public MultiServerGameListAdaper(Activity activity,Dialog dialog, BaseQuickAdapter baseQuickAdapter, GamesManager.GameInfo2 selectedGameInfo2, HostGameZoneAccTypeSelectDialog.OnGameZoneSelectedListener listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.baseQuickAdapter = baseQuickAdapter;
        this.selectedGameInfo2 = selectedGameInfo2;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_zone_game_list_item,parent,false);
        return new MultiServerGameListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With an empty payload list a full bind runs; otherwise only the label's selected state
        // is refreshed from the item's flag. This is the path taken after the range refresh
        // triggered by a click.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            if (position < mDatas.size() && mDatas.get(position) != null && mDatas.get(position) instanceof GamesManager.GameInfo2) {
                GamesManager.GameInfo2 gameInfo2 = mDatas.get(position);
                ((MultiServerGameListHolder)holder).game_zone_tv.setSelected(gameInfo2.isZoneSelected);
            }
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        if (item instanceof GamesManager.GameInfo2) {
            GamesManager.GameInfo2 gameInfo2 = (GamesManager.GameInfo2) item;
            String game_server_type = gameInfo2.game_server_type;
            String game_server_type_name =  game_server_type;
            // Long zone names are cut to their first four characters, so "abcdef" becomes "abcd";
            // empty, null or short names are shown unchanged.
            if (!TextUtils.isEmpty(game_server_type) && game_server_type.length() > 4){
                game_server_type_name = game_server_type.substring(0,4);
            }
            ((MultiServerGameListHolder)holder).game_zone_tv.setText(game_server_type_name);
            // Recomputed on every full bind, so the flags always follow selectedGameInfo2.
            gameInfo2.isZoneSelected = selectedGameInfo2.id == gameInfo2.id;
            ((MultiServerGameListHolder)holder).game_zone_tv.setSelected(gameInfo2.isZoneSelected);
            UIUtility.setFreeGameIcon(DolphinController.checkFreeGameByWeb(gameInfo2),((MultiServerGameListHolder)holder).freegame_img,((MultiServerGameListHolder)holder).mianfei_sign_img);
            ((MultiServerGameListHolder)holder).game_zone_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-host games start acceleration right away, passing -1 and false, and then
                    // dismiss the dialog if there is one.
                    if (!gameInfo2.isHostGame){
                        DolphinController.jumpBackAndStartAcc(activity,gameInfo2,baseQuickAdapter,-1,false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }else {
                        selectedGameInfo2 = gameInfo2;
                        // Every item's flag is rewritten, so exactly the rows sharing the tapped
                        // id end up selected.
                        for (GamesManager.GameInfo2 gameInfo : mDatas) {
                            gameInfo.isZoneSelected = gameInfo.id == gameInfo2.id;
                        }
                        // The payload makes the rows take the partial-bind branch instead of a
                        // full rebind.
                        notifyItemRangeChanged(0, mDatas.size(), "isZoneSelected");
                        if (listener != null) {
                            listener.onSelected(gameInfo2);
                        }
                    }
                }
            });
        }
    }
}
