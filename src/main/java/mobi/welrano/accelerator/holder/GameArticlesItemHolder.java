/*
 * Wraps a generated video-item binding as a RecyclerView holder whose item view is the binding's
 * root, so the adapter reaches child views through the binding field.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.databinding.GameArticlesVideoItemBinding;

public class GameArticlesItemHolder extends RecyclerView.ViewHolder {
    public GameArticlesVideoItemBinding gameArticlesTagBinding;
    public GameArticlesItemHolder(GameArticlesVideoItemBinding gameArticlesTagBinding){
        super(gameArticlesTagBinding.getRoot());
        this.gameArticlesTagBinding = gameArticlesTagBinding;
        initView(itemView);
    }

    /**
     * Empty hook run from the constructor; views are reached through the binding, not by lookup
     * here.
     */
    public void initView(View view){

    }
}
