/*
 * Shows game news items in data-bound video rows, one holder type for all rows. Each item must be
 * a GameNewsBean.
 */
package mobi.welrano.accelerator.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.base.BaseRecyclerAdapter;
import mobi.welrano.accelerator.apiplus.api.response.GameNewsBean;
import mobi.welrano.accelerator.databinding.GameArticlesVideoItemBinding;
import mobi.welrano.accelerator.holder.GameArticlesItemHolder;

public class GameArticlesVideoAdapter extends BaseRecyclerAdapter {


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        GameArticlesVideoItemBinding gameArticlesVideoItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.game_articles_video_item, parent, false);
        return new GameArticlesItemHolder(gameArticlesVideoItemBinding);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        GameNewsBean gameNewsBean = (GameNewsBean) data;
        GameArticlesItemHolder gameArticlesItemHolder = (GameArticlesItemHolder) holder;
        // The holder exposes the video item binding as gameArticlesTagBinding. Setting the bean
        // lets the layout's binding expressions fill the row.
        gameArticlesItemHolder.gameArticlesTagBinding.setData(gameNewsBean);

    }
}
