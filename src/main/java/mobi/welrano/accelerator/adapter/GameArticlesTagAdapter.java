/*
 * Binds a list of plain tag strings into data-bound tag rows, one row per string, all using a
 * single holder type.
 */
package mobi.welrano.accelerator.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.base.BaseRecyclerAdapter;
import mobi.welrano.accelerator.databinding.GameArticlesTagBinding;
import mobi.welrano.accelerator.holder.GameArticlesTagHolder;

public class GameArticlesTagAdapter extends BaseRecyclerAdapter {


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        GameArticlesTagBinding gameArticlesTagBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.game_articles_tag, parent, false);

        return new GameArticlesTagHolder(gameArticlesTagBinding);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {

        // Each item must be a String, or this cast throws during binding.
        String tag = (String) data;
        GameArticlesTagHolder gameArticlesTagHolder = (GameArticlesTagHolder) holder;
        // Setting the tag lets the layout's binding expressions fill the row.
        gameArticlesTagHolder.gameArticlesTagBinding.setTag(tag);

    }
}
